/*
 * Shows a timed popup ad in a PopupWindow anchored to this layout, using one of four sections of a
 * single shared popup layout: ad type 0 is a plain image, 1 a movie, 2 an app and 3 a shop image.
 * The constructor or setData stores the ad and its countdown, then showAdByType picks an init
 * method. That method hides the sections other ads have already inflated, inflates its own
 * ViewStub the first time, and calls a fill method that loads images with Glide, opens the popup
 * and starts the countdown handler. The handler ticks once a second and closes the popup when time
 * runs out, and up, down or back key presses close it sooner. Download code can later swap the
 * countdown for a progress bar through the getters.
 */
package com.brivelia.advertisement.popupad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.advertisement.popupad.View.RoundProgressBar;
import com.brivelia.advertisement.popupad.model.PopupAdInfo;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.xw.app.main.R;

public class PopFrameLayout extends FrameLayout {


    /**
     * Root of the popup, inflated once per instance and holding all four ViewStubs, so sections
     * inflated for earlier ads stay inside it and must be hidden when another type is shown.
     */
    private View popupView;
    /**
     * Replaced by each showPopup call, so callers holding an earlier window from getPop can end up
     * with a stale one.
     */
    private PopupWindow popupWindow;

    private Context context;

    private ImageView normalAdIcon, movieIcon, movieAppIcon, appIcon, shopIcon;
    private TextView txtAppName, txtAppSize, txtAppDownloads, txtAppHint, txtAppCountdown;

    private TextView txtMovieAppName, txtMovieHint, txtMovieCountdown;
    private AlwaysMarqueeTextView txtMovieAppDesc;
    private LinearLayout llayoutAppDescRoot, llayoutAppHintRoot, llayoutMovieHintRoot, llayoutMovieAppDescRoot;
    private RoundProgressBar rpbAppDownload, rpbMovieAppDownload;
    private RelativeLayout rlayoutAppRatingRoot;
    /**
     * Supplied by the caller and added into the app rating row the first time the app section is
     * inflated; it must not already have a parent, or addView throws.
     */
    private RatingBar mRatingBar;
    private FrameLayout flayoutAppCountdownRoot, flayoutMovieCountdownRoot;

    private PopupAdInfo adData;
    private int countdown;           //弹窗广告剩余显示秒数
    private boolean appInflated, movieInflated, normalInflated, shopInflated;  // 各类弹窗布局是否已加载

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the view
     * must be created on a thread with a looper, normally the UI thread; message 1 is the only one
     * it handles.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The countdown text is shown only for app (2) and movie (1) ads; the other types
            // count down with nothing on screen.
            if (msg.what == 1) {
                if (adData != null && countdown > 0) {
                    if (2 == adData.adType) {
                        setViewVisibility(txtAppCountdown, View.VISIBLE);
                        if (null != txtAppCountdown)
                            txtAppCountdown.setText(countdown + "");
                    } else if (1 == adData.adType) {
                        setViewVisibility(txtMovieCountdown, View.VISIBLE);
                        if (null != txtMovieCountdown)
                            txtMovieCountdown.setText(countdown + "");
                    }
                }

                // The value is decremented after it is displayed, so with showTime 5 the ticks
                // show 5, 4, 3, 2, 1, then at 0 nothing is shown, countdown becomes -1 and the
                // popup closes about five seconds after the first tick.
                countdown--;
                // The next tick is queued before the expiry check, and removeMessages below
                // cancels it once the popup is closed.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
                if (countdown < 0) {
                    if (null != popupWindow) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        countdownHandler.removeMessages(1);
                    }
                    setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Chains to the one-argument constructor for the framework setup, then keeps the Activity
     * context that dispatchKeyEvent casts; the popup view is inflated before dispatching because
     * every init method looks up its ViewStub inside it.
     */
    public PopFrameLayout(Context context, ViewGroup rootLayout, PopupAdInfo adData, RatingBar ratingbar) {
        this(context);
        LogUtil.i("PopFrameLayout", "popupmsg -->PopFrameLayout");

        this.context = context;
        this.adData = adData;
        this.mRatingBar = ratingbar;

        // With null data the countdown stays at 0 and showAdByType shows nothing.
        if (null != adData) {
            this.countdown = adData.showTime;
        }
        inflatePopView();

        showAdByType(rootLayout);
    }

    private void inflatePopView() {
        // Inflating with a null parent drops the root element's layout_ attributes; the
        // PopupWindow sizes this view with WRAP_CONTENT instead.
        popupView = LayoutInflater.from(context).inflate(R.layout.ly_popup_ad, null);
    }


    private void showAdByType(ViewGroup rootLayout) {

        if (null != adData) {
            // Any adType other than 0 to 3 shows no popup and starts no countdown.
            switch (adData.adType) {
                case 0:
                    initNormalAdView(rootLayout);
                    break;
                case 1:
                    initMovieView(rootLayout);
                    break;
                case 2:
                    initAppView(rootLayout);
                    break;
                case 3:
                    initShopAdView(rootLayout);
                    break;
                default:
                    break;
            }


        }
    }

    private void initAppView(ViewGroup rootLayout) {
        LogUtil.i("PopFrameLayout", "popupmsg --> initAppView");
        // Sections that earlier ads inflated into the shared popup view are hidden so only the app
        // section remains visible.
        if (movieInflated) {
            setViewVisibility(movieIcon, View.GONE);
            setViewVisibility(llayoutMovieHintRoot, View.GONE);
        }
        if (shopInflated) {
            setViewVisibility(shopIcon, View.GONE);
        }
        if (normalInflated)
            setViewVisibility(normalAdIcon, View.GONE);

        // A ViewStub can inflate only once and then leaves the hierarchy, so the flag is set even
        // when the stub is missing, and that case is not retried later.
        if (!appInflated) {
            ViewStub appStub = (ViewStub) popupView
                    .findViewById(R.id.viewstub_popupad_app);
            if (null != appStub) {
                View appView = appStub.inflate();
                appIcon = (com.brivelia.autofitviews.ImageView) appView
                        .findViewById(R.id.img_popup_app_icon);
                txtAppName = (com.brivelia.autofitviews.TextView) appView
                        .findViewById(R.id.txt_popup_app_name);
                rlayoutAppRatingRoot = (RelativeLayout) appView.findViewById(R.id.rlayout_popup_apprbroot);
                txtAppSize = (com.brivelia.autofitviews.TextView) appView
                        .findViewById(R.id.txt_popup_app_size);
                txtAppDownloads = (com.brivelia.autofitviews.TextView) appView
                        .findViewById(R.id.txt_popup_app_downloads);

                txtAppHint = (com.brivelia.autofitviews.TextView) appView
                        .findViewById(R.id.txt_popup_app_hint);
                txtAppCountdown = (com.brivelia.autofitviews.TextView) appView
                        .findViewById(R.id.txt_popup_app_countdown);
                flayoutAppCountdownRoot = (FrameLayout) appView.findViewById(R.id.flayout_popup_countdownroot);
                rpbAppDownload = (RoundProgressBar) appView.findViewById(R.id.rpb_popup_download_pb);

                llayoutAppDescRoot = (LinearLayout) appView.findViewById(R.id.llyout_popup_app_descroot);
                llayoutAppHintRoot = (LinearLayout) appView.findViewById(R.id.llayout_popup_app_hintroot);

                // The external rating bar is given wrap-content RelativeLayout params because its
                // new parent is a RelativeLayout.
                android.widget.RelativeLayout.LayoutParams llyParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mRatingBar.setLayoutParams(llyParams);
                rlayoutAppRatingRoot.addView(mRatingBar);

            }
            appInflated = true;
        }
        // The null check on txtAppName skips filling when the stub was not found, because every
        // field of the section would then be null.
        if (appInflated && null != txtAppName) {

            // The progress bar that getDownloadPb may have shown for an earlier ad is hidden again
            // and the countdown slot restored.
            setViewVisibility(rpbAppDownload, View.GONE);
            setViewVisibility(flayoutAppCountdownRoot, View.VISIBLE);
            setViewVisibility(llayoutAppDescRoot, View.VISIBLE);
            setViewVisibility(llayoutAppHintRoot, View.VISIBLE);
            //填充app 布局数据
            fillAppView(rootLayout);
        }


    }


    private void fillAppView(ViewGroup rootLayout) {
        // Both imageUrl and appName must be non-empty; otherwise nothing is shown and no countdown
        // starts, although the icon itself is loaded from iconUrl.
        if (null != adData
                && !TextUtils.isEmpty(adData.imageUrl)
                && !TextUtils.isEmpty(adData.appName)) {

            // The indexes that highlightText colours fall on "OK" and "返回" in this hint.
            txtAppHint.setText(highlightText("按OK键下载/返回键退出"));
            Glide.with(context).load(adData.iconUrl).placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(appIcon);
            txtAppName.getPaint().setFakeBoldText(true);
            txtAppName.setText(adData.appName);
            if (null != adData.score) {
                try {
                    // The score is halved to fit the rating bar, so "8.6" becomes 4.3; a score
                    // that does not parse gives 5, and a null score leaves the previous rating.
                    float appRate = Float.parseFloat(adData.score) / 2;
                    mRatingBar.setRating(appRate);
                } catch (Exception e) {
                    e.printStackTrace();
                    mRatingBar.setRating(5);
                }
            }
            // The size is taken as a number of megabytes, so "12.5" is shown as "12.5MB".
            if (null != adData.appSize)
                txtAppSize.setText(adData.appSize + "MB");
            if (null != adData.downloads)
                txtAppDownloads.setText(adData.downloads);

            // The countdown restarts only after the popup is open; removing pending ticks first
            // keeps two tick chains from running together, which would make it count down twice as
            // fast.
            showPopup(popupView, rootLayout, 0, 0, false);
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessage(1);

        }
    }


    /**
     * 初始化影视信息弹窗
     */
    private void initMovieView(ViewGroup rootLayout) {
        LogUtil.i("PopFrameLayout", "popupmsg --> initMovieView");
        // The app description and hint rows of an earlier app ad are hidden, along with the shop
        // and normal images, so only the movie section shows.
        if (appInflated) {
            setViewVisibility(llayoutAppDescRoot, View.GONE);
            setViewVisibility(llayoutAppHintRoot, View.GONE);
        }
        if (shopInflated) {
            setViewVisibility(shopIcon, View.GONE);
        }
        if (normalInflated)
            setViewVisibility(normalAdIcon, View.GONE);

        if (!movieInflated) {
            ViewStub movieStub = (ViewStub) popupView
                    .findViewById(R.id.viewstub_popupad_movie);
            if (null != movieStub) {
                View movieView = movieStub.inflate();
                movieIcon = (com.brivelia.autofitviews.ImageView) movieView
                        .findViewById(R.id.img_popup_movie_icon);
                llayoutMovieHintRoot = (LinearLayout) movieView
                        .findViewById(R.id.llayout_popup_movie_hintroot);
                movieAppIcon = (com.brivelia.autofitviews.ImageView) movieView
                        .findViewById(R.id.img_popup_movie_appicon);
                txtMovieAppName = (com.brivelia.autofitviews.TextView) movieView
                        .findViewById(R.id.txt_popup_movie_appname);
                txtMovieAppDesc = (AlwaysMarqueeTextView) movieView
                        .findViewById(R.id.txt_popup_movie_appdesc);

                txtMovieHint = (com.brivelia.autofitviews.TextView) movieView
                        .findViewById(R.id.txt_popup_movie_hint);
                txtMovieCountdown = (com.brivelia.autofitviews.TextView) movieView
                        .findViewById(R.id.txt_popup_movie_moviecountdown);

                llayoutMovieAppDescRoot = (LinearLayout) movieView.findViewById(R.id.llayout_popup_movie_appdescroot);
                flayoutMovieCountdownRoot = (FrameLayout) movieView.findViewById(R.id.flayout_popup_movie_countdownroot);

                rpbMovieAppDownload = (RoundProgressBar) movieView.findViewById(R.id.rpb_popup_download_pb);
            }
            movieInflated = true;
        }
        // movieIcon stands in for the whole section: it is null only when the movie stub was not
        // found.
        if (movieInflated && null != movieIcon) {
            // Undoes any switch made by getMovieAppDownloadPb for an earlier ad, bringing back the
            // countdown slot and the description row.
            setViewVisibility(rpbMovieAppDownload, View.GONE);
            setViewVisibility(flayoutMovieCountdownRoot, View.VISIBLE);
            setViewVisibility(movieIcon, View.VISIBLE);
            setViewVisibility(llayoutMovieHintRoot, View.VISIBLE);
            setViewVisibility(llayoutMovieAppDescRoot, View.VISIBLE);
            fillMovieView(rootLayout);
        }
    }

    private void fillMovieView(ViewGroup rootLayout) {
        // All three of imageUrl, iconUrl and appName must be non-empty for the popup to appear;
        // appDesc is optional.
        if (null != adData
                && !TextUtils.isEmpty(adData.imageUrl)
                && !TextUtils.isEmpty(adData.iconUrl) && !TextUtils.isEmpty(adData.appName)) {
            txtMovieHint.setText(highlightText("按OK键观看/返回键退出"));
            // imageUrl fills the large movie picture and iconUrl the small app icon beside the
            // name.
            Glide.with(context).load(adData.imageUrl).placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(movieIcon);

            Glide.with(context).load(adData.iconUrl).placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(movieAppIcon);
            txtMovieAppName.getPaint().setFakeBoldText(true);
            txtMovieAppName.setText(adData.appName);
            if (null != adData.appDesc)
                txtMovieAppDesc.setText(adData.appDesc);


            showPopup(popupView, rootLayout, 0, 0, false);
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessage(1);
        }

    }

    private void initShopAdView(ViewGroup rootLayout) {
        LogUtil.i("PopFrameLayout", "popupmsg --> initShopAdView");
        // The shop section has only an image, so every row of the other sections is hidden before
        // it is shown.
        if (appInflated) {
            setViewVisibility(llayoutAppDescRoot, View.GONE);
            setViewVisibility(llayoutAppHintRoot, View.GONE);
        }
        if (movieInflated) {
            setViewVisibility(movieIcon, View.GONE);
            setViewVisibility(llayoutMovieHintRoot, View.GONE);
        }
        if (normalInflated) {
            setViewVisibility(normalAdIcon, View.GONE);
        }

        if (!shopInflated) {
            ViewStub shopStub = (ViewStub) popupView.findViewById(R.id.viewstub_popupad_shop);
            if (null != shopStub) {
                View shopAdView = shopStub.inflate();
                shopIcon = (com.brivelia.autofitviews.ImageView) shopAdView.findViewById(R.id.img_popup_shop_icon);
            }
            shopInflated = true;
        }
        if (shopInflated && null != shopIcon) {
            setViewVisibility(shopIcon, View.VISIBLE);
            fillShopAdView(rootLayout);
        }

    }

    private void fillShopAdView(ViewGroup rootLayout) {
        // Only imageUrl is required; with an empty URL no popup appears and no countdown starts.
        if (null != adData && !TextUtils.isEmpty(adData.imageUrl)) {
            Glide.with(context).load(adData.imageUrl).placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(shopIcon);
            showPopup(popupView, rootLayout, 0, 0, false);
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    private void initNormalAdView(ViewGroup rootLayout) {
        LogUtil.i("PopFrameLayout", "popupmsg --> initNormalAdView");
        // Hides the sections of the other three ad types before the plain image section is shown.
        if (appInflated) {
            setViewVisibility(llayoutAppDescRoot, View.GONE);
            setViewVisibility(llayoutAppHintRoot, View.GONE);
        }
        if (movieInflated) {
            setViewVisibility(movieIcon, View.GONE);
            setViewVisibility(llayoutMovieHintRoot, View.GONE);
        }
        if (shopInflated) {
            setViewVisibility(shopIcon, View.GONE);
        }

        if (!normalInflated) {
            ViewStub normalStub = (ViewStub) popupView.findViewById(R.id.viewstub_popupad_normal);
            if (null != normalStub) {
                View normalAdView = normalStub.inflate();
                normalAdIcon = (com.brivelia.autofitviews.ImageView) normalAdView.findViewById(R.id.img_popup_normalad_icon);
            }
            normalInflated = true;
        }
        if (normalInflated && null != normalAdIcon) {
            setViewVisibility(normalAdIcon, View.VISIBLE);
            fillNormalAdView(rootLayout);
        }
    }

    private void fillNormalAdView(ViewGroup rootLayout) {
        if (null != adData && !TextUtils.isEmpty(adData.imageUrl)) {
            // The cast requires the icon's parent in the stub layout to be a FrameLayout; the
            // params are changed and set back before the image loads.
            android.widget.FrameLayout.LayoutParams lparams = (android.widget.FrameLayout.LayoutParams) normalAdIcon.getLayoutParams();
            // The 42 and 52 values go through ScreenParameter.getFitSize so the margins scale with
            // the screen.
            lparams.bottomMargin = ScreenParameter.getFitSize(context, 42);
            Log.d("PopFrameLayout", "normal isleft = " + adData.isLeft);
            // isLeft 1 puts the image at the bottom left; 0 and any other value put it at the
            // bottom right.
            if (adData.isLeft == 1) {
                lparams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lparams.leftMargin = ScreenParameter.getFitSize(context, 52);
            } else if (adData.isLeft == 0) {
                lparams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lparams.rightMargin = ScreenParameter.getFitSize(context, 52);
            } else {
                lparams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lparams.rightMargin = ScreenParameter.getFitSize(context, 52);
            }
            normalAdIcon.setLayoutParams(lparams);
            Glide.with(context).load(adData.imageUrl).placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(normalAdIcon);


            // The window side follows isLeft differently from the icon gravity above: 1 and any
            // value other than 0 open the popup on the left, and only 0 opens it on the right.
            if (adData.isLeft == 1) {
                showPopup(popupView, rootLayout, 0, 0, true);
            } else if (adData.isLeft == 0) {
                showPopup(popupView, rootLayout, 0, 0, false);
            } else {
                showPopup(popupView, rootLayout, 0, 0, true);
            }
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Colours the characters at indexes 1 to 2 and 7 to 8 in opaque ARGB 0xFFE4FF00; the indexes
     * are fixed, so the hint strings must keep that layout and be at least 9 characters long, or
     * setSpan throws.
     */
    private Spannable highlightText(CharSequence text) {
        Spannable spanString = new SpannableString(text);
        spanString.setSpan(new ForegroundColorSpan(0xFFE4FF00),
                1,
                3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(0xFFE4FF00),
                7,
                9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * The framework constructors leave context and adData null, so no ad is shown and the dismiss
     * branches in dispatchKeyEvent are skipped.
     */
    public PopFrameLayout(Context context) {
        super(context);
    }

    public PopFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the window from the latest showPopup, or null before any ad has been shown.
     */
    public PopupWindow getPop() {
        return popupWindow;
    }

    /**
     * 显示广告位popupwindow
     */
    public void showPopup(View adView, ViewGroup location, int xOffSetPercent,
                          int yOffSetPercent, boolean left) {
        // Only one window is kept at a time: a showing window is closed and dropped before a new
        // one is made for the same view.
        if (null != popupWindow && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                // 忽略关闭旧弹窗时的异常
            }
            popupWindow = null;
        }
        // The window is not focusable, so key presses go to the activity and through this layout's
        // dispatchKeyEvent rather than to the popup.
        popupWindow = new PopupWindow(adView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // Offsets are scaled through getFitSize; every caller here passes 0, so the popup sits
        // right in the bottom corner of this view's window, the left one when left is true and the
        // right one otherwise.
        if (left) {
            popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM,
                    ScreenParameter.getFitSize(context, xOffSetPercent),
                    ScreenParameter.getFitSize(context, yOffSetPercent));
        } else
            popupWindow.showAtLocation(this, Gravity.RIGHT | Gravity.BOTTOM,
                    ScreenParameter.getFitSize(context, xOffSetPercent),
                    ScreenParameter.getFitSize(context, yOffSetPercent));

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only key-down events are handled here; key-up and other actions go to the normal
        // FrameLayout dispatch.
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                LogUtil.i("popupmsg", "popupmsg-- keyCode = " + keyCode);
                // The cast requires the stored context to be an Activity; nothing is dismissed
                // while the activity is finishing or no popup is showing.
                if (null != context &&
                        !((Activity) context).isFinishing() &&
                        null != popupWindow &&
                        popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setVisibility(GONE);
                    countdownHandler.removeMessages(1);
                }
                setFocusable(false);
                // Returning false lets up and down still reach the rest of the screen after
                // closing the ad.
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (null != context
                        && !((Activity) context).isFinishing()
                        && null != popupWindow
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setVisibility(GONE);
                    countdownHandler.removeMessages(1);
                }
                setFocusable(false);
                // Back is consumed even when no popup was showing, so it never reaches the
                // activity through this view.
                return true;
            } else {
                // Every other key-down drops focus and returns false without calling super, so
                // children of this layout never receive it.
                setFocusable(false);
                return false;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Swaps the app countdown slot for the progress bar and sizes it to 34 by 34 fit units with a
     * right margin of 14; the cast requires its parent to be a LinearLayout, and null means the
     * app section was never inflated.
     */
    public RoundProgressBar getDownloadPb() {

        if (rpbAppDownload != null) {
            setViewVisibility(flayoutAppCountdownRoot, View.GONE);
            setViewVisibility(rpbAppDownload, View.VISIBLE);
            android.widget.LinearLayout.LayoutParams rpbParams = (android.widget.LinearLayout.LayoutParams) rpbAppDownload.getLayoutParams();
            rpbParams.height = ScreenParameter.getFitSize(context, 34);
            rpbParams.width = ScreenParameter.getFitSize(context, 34);
            rpbParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            rpbParams.rightMargin = ScreenParameter.getFitSize(context, 14);
            rpbAppDownload.setLayoutParams(rpbParams);
            return rpbAppDownload;
        }

        return null;
    }

    /**
     * The same swap for the movie section, using a right margin of 17 and hiding the movie
     * countdown slot.
     */
    public RoundProgressBar getMovieAppDownloadPb() {
        if (rpbMovieAppDownload != null) {
            setViewVisibility(flayoutMovieCountdownRoot, View.GONE);
            setViewVisibility(rpbMovieAppDownload, View.VISIBLE);
            android.widget.LinearLayout.LayoutParams rpbParams = (android.widget.LinearLayout.LayoutParams) rpbMovieAppDownload.getLayoutParams();
            rpbParams.width = ScreenParameter.getFitSize(context, 34);
            rpbParams.height = ScreenParameter.getFitSize(context, 34);
            rpbParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            rpbParams.rightMargin = ScreenParameter.getFitSize(context, 17);
            rpbMovieAppDownload.setLayoutParams(rpbParams);
            return rpbMovieAppDownload;
        }
        return null;
    }

    /**
     * Returns the hint with its highlighted text kept, for the caller to rewrite during a
     * download; null before the app section exists.
     */
    public TextView getAppDownloadTextView() {
        if (null != txtAppHint) {
            return txtAppHint;
        }
        return null;
    }

    /**
     * Clears the movie hint and changes its existing params in place to centre it with no top
     * margin, hiding the description row so the hint can carry download text alone.
     */
    public TextView getMovieAppDownloadTextView() {
        if (null != txtMovieHint) {
            txtMovieHint.setText("");
            android.widget.LinearLayout.LayoutParams llParams = (android.widget.LinearLayout.LayoutParams) txtMovieHint.getLayoutParams();
            llParams.topMargin = 0;
            llParams.gravity = Gravity.CENTER;
            setViewVisibility(llayoutMovieAppDescRoot, View.GONE);
            return txtMovieHint;
        }

        return null;
    }

    /**
     * Stops the ticks without closing the popup, so an open popup then stays up until a key press
     * or a new setData.
     */
    public void cancelCountdown() {
        countdownHandler.removeMessages(1);
    }

    public void setData(PopupAdInfo adData, ViewGroup rootLayout) {
        // Pending ticks are removed first so the old ad's countdown cannot close or relabel the
        // new ad; with null data the method only stops the countdown and leaves any open popup as
        // it is.
        cancelCountdown();
        this.adData = adData;
        if (null != adData) {
            this.countdown = adData.showTime;
            // The old popup is closed first, since an ad that shows nothing leaves no countdown to
            // close it.
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showAdByType(rootLayout);
        }
        LogUtil.i("PopFrameLayout", "popupmsg-->time = " + ((null == adData) ? "0" : adData.showTime));

    }

    /**
     * Null views are ignored, so callers can pass fields from sections that were never inflated,
     * and the visibility is set only when it changes.
     */
    public void setViewVisibility(View view, int visible) {

        if (null != view && view.getVisibility() != visible) {
            view.setVisibility(visible);
        }
    }
}
