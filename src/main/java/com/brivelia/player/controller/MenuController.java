/*
 * Builds and runs an on-screen settings menu for a Player. A vertical wheel lists setting
 * categories from supportSetting(), and a horizontal row shows the options for the category the
 * wheel has selected. onShow calls reload, which rebuilds the wheel and picks a start position.
 * The wheel's selection listener calls selectIndex and then showSettings, which gets the options
 * from the Player, builds one focusable item per option and wires each click to changeSetting.
 * dispatchKeyEvent sends up/down keys to the wheel and left/right keys across the option items,
 * sharing focusedIndex, lastFocusIndex and focusableViews with the item focus listeners. A
 * highlight border is animated under whichever item is focused, and the option under key 11 opens
 * an inner dialog that uploads logs.
 */
package com.brivelia.player.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.report.MenuReporter;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.CollectionUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.support.LogUploader;
import com.brivelia.player.api.Player;
import com.brivelia.player.setting.SettingInfo;
import com.brivelia.player.view.SettingTextFormatter;
import com.brivelia.player.view.SimpleWheelLayout;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class MenuController extends Controller {
    private final static String TAG = "MenuController";

    private ViewGroup container;
    /**
     * Static, so every instance shares it; createView reassigns it, and both the fling handler and
     * dispatchKeyEvent call it.
     */
    public static SimpleWheelLayout wheel;
    /**
     * Wheel position whose icon is currently removed; -1 before the first selection and again
     * after onHide.
     */
    private int selectedIndex = -1;
    public Rect rect = new Rect();
    private RelativeLayout border;
    private Drawable selectedDrawable;
    private LinearLayout settingsContainer;
    private Player settingsProvider;
    private int titleHeight;
    private int itemWidth, itemHeight;
    private boolean isShow;
    private ArrayList<View> focusableViews;
    private GestureDetector gestureDetector;
    /**
     * Only settings whose isAdd() is true, keyed by getSettingIndex(); wheel positions map to keys
     * through keyAt, so the key order is also the wheel's order.
     */
    private SparseArray<SettingInfo> supportedSettings = new SparseArray<>();
    /**
     * Index in focusableViews of the item that showSettings focused automatically; it is set back
     * to -1 as soon as an arrow key uses it or up/down is pressed.
     */
    private int focusedIndex = -1;
    /**
     * Index in focusableViews of the item that most recently gained focus, written by the item
     * focus listener and used to consume left at the first item and right at the last.
     */
    private int lastFocusIndex = -1;
    /**
     * Wheel position for the next reload to start on; loadSettings sets it to the position of key
     * 7, and reload uses it once and then clears it.
     */
    private int defaultIndex = -1;
    /**
     * Key most recently passed to selectIndex; while it is 8, a left key is consumed with no
     * movement.
     */
    private int currentIndex = -1;
    /**
     * While true, the next border move jumps with no animation; moveBorder clears it, and the
     * delayed focus in showSettings sets it again.
     */
    private boolean firstShow = true;
    private boolean isStartCount;//音画异步统计
    /**
     * Right presses counted while isStartCount is true; up, down and back reset it, and so does
     * left.
     */
    private int rightKeyCount;
    /**
     * Most recent item created with the title "上传日志", which createItemView hides.
     */
    private TextView putLogTextView;
    private AnimationDrawable loadingAnim;
    private boolean leftKeyDown;

    private MenuController(Context context) {
        super(context);
    }

    /**
     * Keeps the Player that supplies the categories, options and current values and that applies
     * changes; the tag is set to the TAG constant.
     */
    public MenuController(Context context, Player settingsProvider) {
        this(context);
        this.settingsProvider = settingsProvider;
        setTag(TAG);
    }

    /**
     * Returns the base class's controller tag instead of any locally kept value.
     */
    @Override
    @NotNull
    public Object getTag() {
        return super.getControllerTag();
    }

    @Override
    protected View createView(ViewGroup parent) {
        // The detector is created before the container so that the container's touch listener can
        // pass every event to it.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // A vertical fling of at least 20 px becomes a synthetic DPAD key on the wheel.
                // For example, a swipe from y=300 to y=250 gives 50 and sends DPAD_DOWN, while 250
                // to 300 gives -50 and sends DPAD_UP; shorter flings are consumed with no effect.
                float x = e1.getY() - e2.getY();
                if (x >= 20) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DPAD_DOWN, 0);
                    wheel.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
                } else if (x <= -20) {
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DPAD_UP, 0);
                    wheel.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
                }
                return true;
            }
        });
        // Must run first: it fills titleHeight, itemWidth and itemHeight, which showSettings and
        // moveBorder read later, and returns the highlight drawable that createItemView uses for
        // the selected state.
        selectedDrawable = loadSizes();
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_control_menu, null);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        border = (RelativeLayout) container.findViewById(R.id.menu_controller_border);

        settingsContainer = (LinearLayout) container
                .findViewById(R.id.menu_controller_container);
        wheel = (SimpleWheelLayout) container
                .findViewById(R.id.menu_controller_wheel);
        // The wheel receives keys directly from dispatchKeyEvent and the fling handler, so it does
        // not take focus and focus can stay on the option items.
        wheel.setFocusable(false);
        wheel.setOnItemSelectedListener(new SimpleWheelLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

                // Restores the icon of the previously selected wheel entry before the new entry's
                // icon is removed, so only the selected category appears as text alone.
                if (selectedIndex > -1) {
                    TextView textView = (TextView) wheel.getChildAt(selectedIndex);
                    SettingInfo setting = supportedSettings.get(supportedSettings
                            .keyAt(selectedIndex));
                    applyIcon(textView, getContext().getResources().getDrawable(
                            setting.getSettingPic()));
                }
                TextView textView = (TextView) wheel.getChildAt(position);
                applyIcon(textView, null);
                LogUtil.e(TAG, "selected = " + position);
                // The wheel position is turned into a setting key with keyAt, which works only
                // because reload builds the wheel entries from this same array in the same order.
                selectIndex(supportedSettings.keyAt(position));
                selectedIndex = position;
            }
        });

        return container;
    }

    /**
     * Places the drawable above the text at fit sizes 64 by 50; passing null removes the top
     * drawable.
     */
    private void applyIcon(TextView textView, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenParameter.getFitSize(getContext(), 64),
                    ScreenParameter.getFitSize(getContext(), 50));
        }
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Fills supportedSettings from the Player only while it is empty, keeping entries whose
     * isAdd() is true. It then stores the position of key 7 in defaultIndex so that the next
     * reload starts there; if key 7 is missing, defaultIndex keeps its previous value.
     */
    public void loadSettings() {
        if (supportedSettings != null) {
            if (supportedSettings.size() == 0) {
                SparseArray<SettingInfo> all = settingsProvider.supportSetting();
                for (int i = 0; i < all.size(); i++) {
                    SettingInfo item = all.get(all.keyAt(i));
                    if (item.isAdd())
                        supportedSettings.put(item.getSettingIndex(), item);
                }
            }
            for (int i = 0; i < supportedSettings.size(); i++) {
                if (supportedSettings.keyAt(i) == 7) {
                    defaultIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds both the wheel and the option row from a fresh supportSetting() result. The start
     * position is defaultIndex if it is set, otherwise the first of keys 3, 4 or 5 in key order,
     * otherwise the middle entry.
     */
    public void reload() {
        isShow = true;
        SparseArray<SettingInfo> all = settingsProvider.supportSetting();
        SparseArray<SettingInfo> supported = new SparseArray<>();
        // If the result is null, the previous wheel stays as it is, but isShow has already been
        // set to true.
        if (all == null)
            return;
        for (int i = 0; i < all.size(); i++) {
            SettingInfo setting = all.get(all.keyAt(i));
            if (setting.isAdd())
                supported.put(setting.getSettingIndex(), setting);
        }
        int startPosition = -1;
        if (defaultIndex == -1) {
            for (int i = 0; i < supported.size(); i++) {
                int key = supported.keyAt(i);
                if (key == 4 || key == 5 || key == 3) {
                    startPosition = i;
                    break;
                }
            }
        } else {
            startPosition = defaultIndex;
        }
        // defaultIndex is used once: it is cleared whether or not it was taken, so later reloads
        // go back to the key search unless loadSettings runs again.
        defaultIndex = -1;
        // For example, 5 settings with none of keys 3, 4 or 5 give a start of 5 / 2 = 2; an empty
        // array gives 0.
        if (startPosition == -1)
            startPosition = supported.size() / 2;
        // Stored as a copy so that the key mapping used by the wheel listener matches exactly the
        // array the entries below are built from.
        supportedSettings = supported.clone();
        wheel.removeAllViews();
        settingsContainer.removeAllViews();
        // Cleared so that left/right navigation does not reach views from the old option row
        // before showSettings fills the list again.
        focusableViews = null;
        for (int i = 0; i < supportedSettings.size(); i++) {
            SettingInfo setting = supportedSettings.get(supportedSettings.keyAt(i));
            addMenuItem(
                    wheel,
                    getContext().getResources().getString(
                            setting.getSettingTitle()),
                    setting.getSettingPic());
        }
        wheel.setSelected(startPosition);

    }

    private void selectIndex(int key) {
        this.currentIndex = key;
        showSettings(key);
    }

    /**
     * Builds the option row for a setting key: one item per value from getSettings(key), labelled
     * with parseName, with a thin divider between neighbours. The item whose value equals
     * getSetting(key) is stored as the container's tag, and once layout has run that item is
     * selected and focused.
     */
    private void showSettings(int index) {
        LogUtil.i(TAG, "index = " + index);
        // The report reads the category title before the null checks below, so supportedSettings
        // must already contain this key.
        MenuReporter.reportMenu(getContext(), supportedSettings.get(index).getSettingTitle());
        if (settingsContainer == null || settingsProvider == null) return;

        final ArrayList<Object> settingsItem = settingsProvider.getSettings(index);
        LogUtil.i(TAG, "settingsItem = " + settingsItem);
        settingsContainer.removeAllViewsInLayout();
        focusableViews = null;
        // Each item's tag is its index i in settingsItem, which the click handler uses to find the
        // value to apply; dividers get no tag and are not added to focusableViews.
        for (int i = 0; i < settingsItem.size(); i++) {
            final Object setting = settingsItem.get(i);
            LogUtil.i(TAG, "setting = " + setting);
            final TextView item = createItemView(
                    settingsProvider.parseName(index, setting), index);
            if (index == 4 || index == 5) {
                // Shrink the bracketed part of the name
                CharSequence text = item.getText();
                if (!TextUtils.isEmpty(text)) {
                    // Matches text with a '(' somewhere before a ')'. The span runs from the first
                    // '(' through the first ')', so in "HD(1080P)" the part "(1080P)" is drawn at
                    // 70% size.
                    String pattern = ".*[\\(]{1}.*[\\)]{1}";
                    String str = (String) text;
                    if (str.matches(pattern)) {
                        SpannableString sp = new SpannableString(str);
                        int ltag = str.indexOf("(");
                        int rtag = str.indexOf(")");
                        sp.setSpan(new RelativeSizeSpan(0.7f), ltag, rtag + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.setText(sp);
                    }
                }
            } else if (index == 8 && i == 0) {
                // Only the first item under key 8 is widened, to a fit width of 500.
                ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                layoutParams.width = ScreenParameter.getFitWidth(getContext(), 500);
                item.setLayoutParams(layoutParams);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "button-->onClick");
                    // The click handler applies the decode-switch guard, reports the click, moves
                    // the selected state to this item and then applies the value at this item's
                    // index.
                    String serviceName = item.getText().toString();
                    if ("硬解".equals(serviceName) || "软解".equals(serviceName)) {
                        LogUtil.i(TAG, "视频解码方式切换");
                        if (settingsProvider instanceof LiveControllerManager) {
                            // Clicks on the "硬解" or "软解" item are refused with a toast while
                            // canChangeDecode returns false; nothing is selected or changed.
                            if (!((LiveControllerManager) settingsProvider).canChangeDecode()) {
                                LogUtil.i(TAG, "不可以切换");
                                Toast.makeText(getContext(), "切换解码方式过快，请稍后再试").show();
                                return;
                            } else {
                                LogUtil.i(TAG, "可以切换");
                            }
                        }
                    }
                    MenuReporter.reportSetting(getContext(), serviceName, supportedSettings.get(index).getSettingTitle());
                    // The container's tag holds the option view selected before this click, so
                    // that view is deselected before this one takes its place.
                    Object selected = settingsContainer.getTag();
                    if (selected != null && selected instanceof View) {
                        ((View) selected).setSelected(false);
                    }
                    settingsContainer.setTag(v);
                    v.setSelected(true);
                    // v's tag is the index i set when the item was built; clicking the third item
                    // gives 2, so settingsItem.get(2) is the value applied.
                    int newSetting = (Integer) v.getTag();
                    Object currentSet = settingsProvider.getSetting(index);
                    Object changeSet = settingsItem.get(newSetting);
                    LogUtil.i("set", "currentSet = " + currentSet + ",changeSet = " + changeSet);
                    // These settings are applied even when the value is unchanged
                    boolean check = (index == 6
                            || index == 8
                            || index == 4
                            || index == 5
                            || index == 7);
                    // Other keys call changeSetting only when equals shows that the chosen value
                    // differs from getSetting(index); the listed keys call it on every click.
                    if (!currentSet.equals(changeSet) || check)
                        settingsProvider.changeSetting(index, changeSet);

                    if (11 == index) {
                        // The chosen value is cast to String and passed to the upload dialog, so
                        // options under key 11 must be Strings.
                        LogUploadDialog dialog = new LogUploadDialog(v.getContext(), (String) changeSet);
                        dialog.show();
                        //隐藏操作栏
                        getControllerManager().hide();
                    }

                }
            });

            // Items under key 3 show an icon instead of text. A local icon from
            // SettingTextFormatter is used if one exists; otherwise a fallback icon is shown at
            // once, and if the Player gives a URL, Glide loads a bitmap that replaces the fallback
            // or sets the fallback again on failure.
            if (index == 3) {
                item.setText("");
                item.setPadding(ScreenParameter.getFitSize(getContext(), 26), 0, 0, 0);
                Drawable drawable = SettingTextFormatter.getPlatformIcon(getContext(), (String) setting);
                if (drawable == null) {

                    setPlatform(item, Utils.getLocalDrawable(getContext(), R.drawable.ic_platform_other));
                    String iconUrl = null;
                    if (settingsProvider != null) {
                        iconUrl = settingsProvider.getPlatformIconUrl((String) setting);
                    }
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(item.getContext()).load(iconUrl).asBitmap().into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation animation) {
                                applyBitmap((Bitmap) resource, animation);
                            }

                            public void applyBitmap(Bitmap bitmap,
                                                    GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable bd = new BitmapDrawable(bitmap);
                                setPlatform(item, bd);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Drawable d = Utils.getLocalDrawable(getContext(), R.drawable.ic_platform_other);
                                setPlatform(item, d);
                            }
                        });
                    }
                } else {
                    setPlatform(item, drawable);
                }
            }
            item.setTag(i);
            settingsContainer.addView(item);
            if (focusableViews == null) {
                focusableViews = new ArrayList<>();
            }
            focusableViews.add(item);
            // Marks the item whose value matches the Player's current value; if several match, the
            // last one wins.
            if (setting.equals(settingsProvider.getSetting(index))) {
                settingsContainer.setTag(item);
            }
            // Dividers go only between items, so n items get n-1 lines, each 1 px fit-wide and a
            // third of itemHeight tall.
            if (i < settingsItem.size() - 1) {
                View line = new View(getContext());
                RadioGroup.LayoutParams lParams = new RadioGroup.LayoutParams(
                        ScreenParameter.getFitWidth(getContext(), 1), itemHeight / 3);
                lParams.gravity = Gravity.CENTER_VERTICAL;
                line.setBackgroundColor(0x30ffffff);
                settingsContainer.addView(line, lParams);
            }

        }
        // Waits until the new row has been laid out so that focus and the border can use real
        // positions; the listener removes itself, so it runs once per showSettings call.
        settingsContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        LogUtil.i(TAG, "textView-->mContainer-->onGlobalLayout-->");
                        settingsContainer.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        final View tag = (View) settingsContainer.getTag();
                        if (tag != null) {
                            tag.setFocusable(true);
                            // After 200 ms the tagged item is selected and focused with firstShow
                            // set, so the border jumps there without animation. The focus listener
                            // is then called by hand, which runs moveBorder even when focus did
                            // not change.
                            tag.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    firstShow = true;
                                    tag.setSelected(true);
                                    tag.requestFocus();
                                    if (!tag.isFocused()) {
                                        isShow = false;
                                    }
                                    if (!CollectionUtil.isEmpty(focusableViews))
                                        focusedIndex = focusableViews.indexOf(tag);
                                    tag.getOnFocusChangeListener()
                                            .onFocusChange(tag, true);
                                }
                            }, 200);
                        }

                    }
                });

    }

    /**
     * Sets d as the left drawable at fit size 148 by fit height 56; views that are not TextViews
     * are left unchanged.
     */
    public void setPlatform(View item, Drawable d) {
        if (item instanceof android.widget.TextView) {
            if (d != null) {
                d.setBounds(0, 0, ScreenParameter.getFitSize(getContext(), 148)
                        , ScreenParameter.getFitHeight(getContext(), 56));
            }
            ((android.widget.TextView) item).setCompoundDrawables(d, null, null, null);
        }
    }

    /**
     * Adds one wheel entry with the icon above the text, text size 32 and colours from
     * color_sel_wheel, filling the parent.
     */
    @SuppressWarnings("deprecation")
    private void addMenuItem(ViewGroup container, CharSequence text,
                             int iconres) {
        TextView tv = new TextView(getContext());
        applyIcon(tv, getContext().getResources().getDrawable(iconres));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(32);
        tv.setText(text);
        tv.setTextColor(getContext().getResources().getColorStateList(
                R.color.color_sel_wheel));
        container.addView(tv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Acts only on key-down. Up/down go to the wheel and clear focusedIndex; left/right step along
     * focusableViews or pass to the container; back hides the controller and then still falls
     * through to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "MenuController-->dispatchKeyEvent");
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            LogUtil.i(TAG, "keyCode = " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                focusedIndex = -1;
                rightKeyCount = 0;
                return wheel.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                rightKeyCount = 0;
                leftKeyDown = true;

                if (currentIndex == 8)
                    return true;

                if (focusedIndex != -1) {
                    if (!CollectionUtil.isEmpty(focusableViews)) {
                        // Moves one item left from focusedIndex, stopping at 0: from 2 it goes to
                        // 1, and from 0 it stays at 0. Clearing focusedIndex makes later presses
                        // go to the container.
                        int index = (focusedIndex - 1) >= 0 ? (focusedIndex - 1) : 0;
                        View textView = focusableViews.get(index);
                        focusedIndex = -1;
                        if (textView != null) {
                            textView.requestFocus();
                            return true;
                        }
                    }
                } else {
                    if (!CollectionUtil.isEmpty(focusableViews)) {
                        // With no automatic-focus index, a left press on the first item is
                        // consumed so focus does not leave the row.
                        if (lastFocusIndex == 0) {
                            return true;
                        }
                    }
                }
                return settingsContainer.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                leftKeyDown = false;
                LogUtil.i(TAG, "MenuController-->dispatchKeyEvent-->keyCode = " + keyCode);
                LogUtil.i(TAG, "mIsStartCount = " + isStartCount + ",mRightKeyCount = " + rightKeyCount + ",mPutLogTextView = " + putLogTextView);
                if (isStartCount) {
                    rightKeyCount++;
                    if (rightKeyCount >= 5) {
                        if (putLogTextView != null && putLogTextView.getVisibility() != View.VISIBLE) {
                        }
                    }
                }
                if (focusedIndex != -1) {
                    if (!CollectionUtil.isEmpty(focusableViews)) {
                        // Stops at the last item: with 4 items, focusedIndex 1 goes to 2, and 3
                        // stays at 3.
                        int index = (focusedIndex + 1) <= (focusableViews.size() - 1) ? (focusedIndex + 1) : (focusableViews.size() - 1);
                        View textView = focusableViews.get(index);
                        focusedIndex = -1;
                        if (textView != null) {
                            textView.requestFocus();
                            return true;
                        }
                    }
                }
                if (!CollectionUtil.isEmpty(focusableViews)) {
                    // A right press on the last focused item is consumed so focus does not leave
                    // the row.
                    if (lastFocusIndex == (focusableViews.size() - 1)) {
                        return true;
                    }
                }
                return settingsContainer.onKeyDown(keyCode, event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Clears the arrow-key state before the controller's manager hides the menu;
                // onHide then resets the rest.
                focusedIndex = -1;
                rightKeyCount = 0;
                getControllerManager().hide();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inflates an option item whose background shows selectedDrawable only in the selected state
     * and is transparent otherwise. Its focus listener records lastFocusIndex, moves the border
     * under the item, and turns on right-key counting only for the item titled "音画异步".
     */
    @SuppressWarnings("deprecation")
    public TextView createItemView(String title, final int position) {
        TextView itemView = (TextView) View.inflate(getContext(), R.layout.layout_radio_menu_item, null);
        itemView.setText(title);
        itemView.setTextColor(getContext().getResources().getColorStateList(
                R.color.color_sel_item));
        StateListDrawable backgroundDrawable = new StateListDrawable();
        backgroundDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        backgroundDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(0));
        itemView.setBackgroundDrawable(backgroundDrawable);
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                LogUtil.i(TAG, "textView-->onFocusChange-->hasFocus = " + hasFocus);
                if (hasFocus) {
                    if (focusableViews != null)
                        lastFocusIndex = focusableViews.indexOf(v);
                    LogUtil.i(TAG, "textView-->isShow = " + isShow);
                    if (isShow) {
                        isShow = false;

                        moveBorder(v, itemWidth, itemHeight);
                    } else {
                        LogUtil.i(TAG, "textView-->isShow = " + isShow);
                        isShow = false;
                        moveBorder(v, itemWidth, itemHeight);
                    }

                    String str = ((android.widget.TextView) v).getText().toString();
                    LogUtil.i(TAG, "str = " + str);
                    if ("音画异步".equals(str)) {
                        isStartCount = true;
                    } else {
                        isStartCount = false;
                    }
                }
            }
        });
        // Layout params are fixed at 200 by 140 raw pixels, while the border is sized from the
        // fit-scaled itemWidth and itemHeight.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(200, 140));
        // An item titled "上传日志" is hidden and kept in putLogTextView.
        if ("上传日志".equals(title)) {
            itemView.setVisibility(View.GONE);
            putLogTextView = itemView;

        }

        return itemView;
    }

    /**
     * The border's child is resized only when the border is hidden or the child's width differs
     * from borderWidth; the border then animates its x to the item's window x minus the child's
     * offset. For example, an item at x 600 with the child at x 20 puts the border at 580, over
     * 200 ms, or at once while firstShow is set.
     */
    private void moveBorder(View view, int borderWidth, int lpHeight) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        View child = border.getChildAt(0);
        if (!border.isShown() || child.getWidth() != borderWidth) {
            RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) border.getLayoutParams();
            RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            // With unscaled values of 140 and 63, the height is 140 - 63 / 2 = 140 - 31 = 109,
            // using integer division.
            borderParams.height = lpHeight - titleHeight / 2;
            borderParams.width = borderWidth;
            child.setLayoutParams(borderParams);
            int left = (int) (location[0] - child.getX());
            mainParams.leftMargin = left;
            border.setLayoutParams(mainParams);
        }
        border.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = border.animate();
        animator.setDuration(firstShow ? 0 : 200);
        firstShow = false;
        animator.x(location[0] - child.getX());
        animator.start();

    }

    /**
     * Computes the fit-scaled title height (63), item width (200) and item height (140), and
     * returns the highlight drawable bounded at two thirds of an item; 200 by 140 gives 133 by 93
     * with integer division.
     */
    private Drawable loadSizes() {

        Drawable localDrawable = Utils.getLocalDrawable(getContext(),
                R.mipmap.ic_menu_pitch2);
        titleHeight = ScreenParameter.getFitHeight(getContext(), 63);
        itemWidth = ScreenParameter.getFitSize(getContext(), 200);
        itemHeight = ScreenParameter.getFitHeight(getContext(), 140);
        localDrawable.setBounds(0, 0, itemWidth * 2 / 3, itemHeight * 2 / 3);
        return localDrawable;
    }

    /**
     * Dialog opened from the key-11 option. The constructor builds the views and starts the upload
     * at once, before show is called; the result switches to a success view with the returned
     * number or to a failure message.
     */
    private class LogUploadDialog extends Dialog implements View.OnClickListener {
        private ImageView runView;
        /**
         * Starts true and is set to false when the upload ends either way; the button dismisses
         * the dialog only after that.
         */
        private boolean canDismiss = true;
        private TextView uploadFailView;
        private TextView titleView;
        private TextView postLogButton;
        private TextView uploadTimeView;
        private TextView numberHintView;
        private TextView ticketNumberView;
        private View loadView = null;
        private View uploadingLayout = null;
        private View afterUploadLayout = null;
        private ImageView loadingView;
        private String feedbackContent = "";

        public LogUploadDialog(Context context, String feedbackContent) {
            super(context);
            this.feedbackContent = feedbackContent;
            // Must come before setContentView, which initViews calls next.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            initViews();
            startUpload();
        }

        private void initViews() {
            setContentView(R.layout.dialog_log_file);
            loadView = findViewById(R.id.rlayout_load);
            uploadingLayout = findViewById(R.id.llyout_uploading);
            afterUploadLayout = findViewById(R.id.llyout_after_upload);
            uploadFailView = (TextView) findViewById(R.id.txt_upload_fail_hint);
            titleView = (TextView) findViewById(R.id.txt_title);
            ticketNumberView = (TextView) findViewById(R.id.txt_ticket_number);
            numberHintView = (TextView) findViewById(R.id.txt_number_hint);
            uploadTimeView = (TextView) findViewById(R.id.txt_upload_time);
            runView = (ImageView) findViewById(R.id.img_run);
            // loadingAnim is a field of the outer controller, so it holds the animation of the
            // most recently created dialog.
            loadingAnim = (AnimationDrawable) runView.getDrawable();
            loadingView = (ImageView) findViewById(R.id.img_loading);
            // Spins the loading image counter-clockwise about its centre every 500 ms, without end
            // and at constant speed.
            RotateAnimation animation = new RotateAnimation(0, -359, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            loadingView.setAnimation(animation);
            animation.start();
            runView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingAnim.start();
                }
            }, 100);

            // The title uses feedbackContent as it was passed in; startUpload replaces an empty
            // value only afterwards.
            titleView.setText("亲爱的用户，感谢您反馈" + " " + feedbackContent);
            postLogButton = (TextView) findViewById(R.id.txt_postlog);
            postLogButton.setOnClickListener(this);
            postLogButton.requestFocus();
            postLogButton.setText("正在上传日志...");
        }

        private void startUpload() {
            // An empty feedback value is replaced with "其它问题" before the upload is sent.
            if (TextUtils.isEmpty(feedbackContent))
                feedbackContent = "其它问题";

            LogUploader.getInstance(getContext()).upload(feedbackContent, new LogUploader.LogUploadCallback() {
                @Override
                public void onUploadSuccess(final String ticketNumber) {
                    HttpTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("LogUpload", "日志上传成功");
                            postLogButton.setText("日志上传成功!");
                            postLogButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                            // Shows the success time as month-day hour:minute, taken when this
                            // runnable runs.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                            Date date = new Date();
                            String timeStr = sdf.format(date);
                            uploadTimeView.setText("版本号：" + Utils.getVesionName(getContext()) + " 上传时间：" + timeStr);
                            ticketNumberView.setText(ticketNumber);
                            numberHintView.setVisibility(View.VISIBLE);
                            uploadingLayout.setVisibility(View.GONE);
                            afterUploadLayout.setVisibility(View.VISIBLE);
                            canDismiss = false;
                        }
                    });
                }

                @Override
                public void onUploadFailed(final String reason) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            canDismiss = false;
                            loadView.setVisibility(View.GONE);
                            uploadFailView.setText("上传失败：" + reason);
                            uploadFailView.setVisibility(View.VISIBLE);
                            postLogButton.setText("退出");
                            postLogButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                            Log.d("LogUpload", "日志上传失败");
                        }
                    });
                }
            });
        }

        @Override
        public void show() {
            super.show();
            // Once the window exists, its background is made transparent and dimming is turned
            // off.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0;
            getWindow().setAttributes(params);
        }

        @Override
        public void onClick(View view) {
            LogUtil.i(TAG, "onClick-->");
            // Only the upload button closes the dialog, and only after canDismiss has been set to
            // false by either result.
            if (view.getId() == R.id.txt_postlog && !canDismiss) {
                dismiss();
            }
        }
    }

    @Override
    public void onShow() {
        // Every show rebuilds the menu from the Player.
        reload();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onHide() {
        // Clears the selection and focus state so the next show starts from the position that
        // reload picks.
        selectedIndex = -1;
        rect = null;
        focusableViews = null;
        focusedIndex = -1;
    }

}
