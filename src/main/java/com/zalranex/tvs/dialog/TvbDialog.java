/*
 * Base class for translucent, untitled dialogs sized and placed as percentages of the screen. The
 * constructor picks a fullscreen or plain translucent theme, runs init(), takes the view from
 * layout() and reads the display size. Later, onCreate installs that view, clears dimming and
 * calls change() and then setContent(). The set methods clamp their inputs, turn them into a
 * window size and offset, apply them at once and call change() again. show() and dismiss() do
 * nothing while the owning activity is finishing or destroyed, or when the dialog is already in
 * the requested state.
 */
package com.zalranex.tvs.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalranex.tvs.utils.other.PhoneInfoHandler;

/**
 * Tvb弹窗基类
 */
public abstract class TvbDialog extends Dialog {

    //日志过滤标签
    private static final String TAG = TvbDialog.class.getName();

    //弹窗view
    protected View view;

    //弹窗window
    protected Window window;

    //window矩阵
    protected WindowManager.LayoutParams layoutParams;

    //手机宽 px
    protected int widthPixels;

    //手机高 px
    protected int heightPixels;

    //手机宽的1% px
    protected float width;

    //手机高的1% px
    protected float heigth;

    //宽度占比
    private int widthPercent = 50;

    //高度占比
    private int heigthPercent = 50;

    //x 位置
    private int x = -1;

    //y位置
    private int y = -1;

    //上下文
    public Activity activity;

    /**
     * init() runs before view, window and the screen fields are assigned, so overrides must not
     * read them. layout() must return a non-null view or construction fails. The window keeps the
     * size the theme gives it until a setter reaches set().
     */
    public TvbDialog(Activity mActivity) {
        super(mActivity, PhoneInfoHandler.isFullScreen(mActivity) ?
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen :
                android.R.style.Theme_Translucent_NoTitleBar);
        activity = mActivity;
        init();
        view = layout();
        if (view == null) {
            throw new RuntimeException("view is null");
        }
        window = getWindow();
        layoutParams = window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A window feature must be requested before setContentView, which only happens later, in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWH();
    }

    /**
     * 是否点击返回键就关闭弹窗
     *
     * @return 是否
     */
    protected boolean isBackDismiss() {
        return false;
    }

    /**
     * 是否拦截其它界面点击事件
     *
     * @return 是否
     */
    protected boolean isInterceptInput() {
        return false;
    }

    /**
     * 主动调用返回相应函数
     */
    public void back() {
        // Back only closes the dialog when a subclass opts in, because onCreate makes the dialog
        // itself non-cancelable.
        if (isBackDismiss()) {
            dismiss();
        }
    }

    /**
     * 在setContentView()之前调用
     */
    protected void init() {
    }

    /**
     * 布局构造完后自定义修改
     */
    protected void change() {
    }

    /**
     * 注意一定要返回view
     *
     * @return 布局
     */
    public abstract View layout();

    /**
     * 设置内容
     */
    public abstract void setContent();

    /**
     * 读取屏幕宽高
     */
    private void setWH() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        // These hold one percent of each dimension; for example, 1920 px wide gives width 19.2, so
        // 50 percent yields 960 px in set().
        width = 0.01f * widthPixels;
        heigth = 0.01f * heightPixels;

    }

    /**
     * 设置宽度占比
     *
     * @param percent
     */
    public void setWidth(int percent) {
        set(this.x, this.y, percent, heigthPercent);
    }

    /**
     * 设置高度占比
     *
     * @param percent
     */
    public void setHeigth(int percent) {
        set(this.x, this.y, widthPercent, percent);
    }

    /**
     * 设置宽高占比
     *
     * @param widthPercent
     * @param heigthPercent
     */
    public void setWidthHeigth(int widthPercent, int heigthPercent) {
        set(this.x, this.y, widthPercent, heigthPercent);
    }

    /**
     * 设置x的位置
     *
     * @param x px (x == -1 中心居中)
     */
    public void setX(int x) {
        set(x, this.y, this.widthPercent, this.heigthPercent);
    }

    /**
     * 设置y的位置
     *
     * @param y px (y == -1 中心居中)
     */
    public void setY(int y) {
        set(this.x, y, this.widthPercent, this.heigthPercent);
    }

    /**
     * 设置x,y的位置
     *
     * @param x px (x , y == -1 中心居中)
     * @param y px
     */
    public void setXY(int x, int y) {
        set(x, y, this.widthPercent, this.heigthPercent);
    }

    /**
     * @param x             px (小于0 代表中心居中)
     * @param y             px (小于0 代表中心居中)
     * @param widthPercent  百分比 1 - 100 (其它值 = 100)
     * @param heigthPercent 百分比 1 - 100 (其它值 = 100)
     */
    public void set(int x, int y, int widthPercent, int heigthPercent) {
        // Negative coordinates are stored as -1, which set() treats as centered, and percentages
        // outside 1 to 100 become 100. For example, set(-5, 200, 0, 40) stores x -1, y 200, width
        // 100 and height 40.
        if (x < 0) {
            this.x = -1;
        } else {
            this.x = x;
        }
        if (y < 0) {
            this.y = -1;
        } else {
            this.y = y;
        }
        if (widthPercent <= 0 || widthPercent > 100) {
            this.widthPercent = 100;
        } else {
            this.widthPercent = widthPercent;
        }
        if (heigthPercent <= 0 || heigthPercent > 100) {
            this.heigthPercent = 100;
        } else {
            this.heigthPercent = heigthPercent;
        }
        set();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        //背景不变暗且透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With cancel turned off, back and outside touches no longer close the dialog, so closing
        // goes through back() or dismiss().
        setCancelable(false);
        // Adding both flags lets touches outside the dialog reach the windows behind it, and the
        // dialog takes no key focus. Subclasses that return true keep input to themselves.
        if (!isInterceptInput()) {
            //添加这个方法就可以向当前屏幕的下一层传送事件
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        window.setAttributes(layoutParams);
        window.setAttributes(layoutParams);
        // change() runs here once the view is set and again after every set() call, so overrides
        // must tolerate repeated calls.
        change();
        setContent();
    }

    private void set() {
        // At 100 percent the full pixel count is used directly rather than the one-percent step
        // times 100.
        layoutParams.width = widthPercent == 100 ?
                widthPixels : (int) (width * widthPercent);
        layoutParams.height = heigthPercent == 100 ?
                heightPixels : (int) (heigth * heigthPercent);
        // xx and yy are the left and top offsets that would center a window of this size, and an
        // explicit x or y becomes a shift from that centered spot. For example, with width 1920, a
        // 960 px dialog and x 100, xx is 480 and layoutParams.x is -380, while x -1 gives 0.
        int yy = (heightPixels - layoutParams.height) >> 1;
        int xx = (widthPixels - layoutParams.width) >> 1;
        if (x == -1) layoutParams.x = 0;
        else layoutParams.x = x - xx;
        if (y == -1) layoutParams.y = 0;
        else layoutParams.y = y - yy;
        window.setAttributes(layoutParams);
        change();
    }

    @Deprecated
    @Override
    public void show() {
        if (isValidContext() && !isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isValidContext() && isShowing()) {
            super.dismiss();
        }
    }

    @SuppressLint("NewApi")
    private boolean isValidContext() {
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        } else {
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }
}
