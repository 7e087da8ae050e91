/*
 * Shows a QR code panel. On show it fetches a URL on a ThreadUtil worker, hands the result to
 * HttpTaskExecutor.post, renders it as a 390x391 bitmap and stops the loading animation once the
 * image has been laid out. The volatile running flag is set in onShow and cleared in onHide, and
 * both stages check it, so a result that arrives after a hide is dropped. Any navigation or back
 * key hides the panel, and a handler message hides it 10 seconds after each show. onHide recycles
 * the bitmap.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.QrCodeUtil;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.player.parse.ChannelParser;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import org.jetbrains.annotations.NotNull;

public class QQController extends  Controller {

    private Context context;

    private ImageView qrImage;
    private android.widget.ImageView runImage;
    private android.widget.ImageView loadingImage;
    private AnimationDrawable runAnimation;
    /**
     * The single bitmap the QR view shows; it is recycled before it is replaced and when the panel
     * hides.
     */
    private Bitmap qrBitmap;
    /**
     * Written in onShow and onHide and read inside the worker Runnable, so volatile makes each
     * write visible across those threads.
     */
    private volatile boolean running = false;

    @NotNull
    @Override
    public Object getTag() {
        return super.getTag();
    }

    public QQController(Context context) {
        super(context);
        this.context = context;
        setTag("QQController");
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_qq, null);
        qrImage = (ImageView) view.findViewById(R.id.qq_qrcode);
        runImage = (android.widget.ImageView) view.findViewById(R.id.img_run);
        // The img_run view's drawable must be an AnimationDrawable, or this cast throws.
        runAnimation = (AnimationDrawable) runImage.getDrawable();
        loadingImage = (android.widget.ImageView) view.findViewById(R.id.img_loading);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events count; each listed key dismisses the panel and consumes the event,
        // and all other keys go to the superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                getControllerManager().hide();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onShow() {
        running = true;
        // Any pending auto-hide is cleared first, so repeated shows leave exactly one timer,
        // restarted at 10000 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 10000);
        startLoadingAnimation();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final String url = ChannelParser.getQrUrl();
                // running is checked right after the URL returns and again on the main thread, so
                // a hide meanwhile drops the result.
                if(running)
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!running)
                            return;
                        // Recycling the old bitmap first means a second show holds only one QR
                        // bitmap at a time.
                        if(qrBitmap != null)
                            qrBitmap.recycle();
                        qrBitmap = QrCodeUtil.createBitmap(390, 391, url, context);
                        qrImage.setImageBitmap(qrBitmap);
                        // The listener removes itself on its first call, so the spinner stops
                        // once, right after the new image has been laid out.
                        qrImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                qrImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                stopLoadingAnimation();
                            }
                        });
                    }
                });
            }
        });
    }

    private void startLoadingAnimation() {
        // The views are null until createView has run, so showing before that skips the animation.
        if(runImage == null || runAnimation == null)
            return;
        runImage.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // Starting the frame animation waits 100 ms in the view's queue, after the views have been
        // made visible.
        runImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                runAnimation.start();
            }
        },100);
    }

    private void stopLoadingAnimation() {
        if(runAnimation == null)
            return;
        runAnimation.stop();
        runImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    @Override
    public void onHide() {
        running = false;
        if(handler != null)
            handler.removeMessages(1);
        stopLoadingAnimation();
        // The isRecycled check prevents a second recycle, and the image is cleared before
        // recycling so the view never draws a recycled bitmap.
        if(qrBitmap != null && !qrBitmap.isRecycled()){
            qrImage.setImageDrawable(null);
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    public void release() {
    }

    /**
     * Message 1 is the auto-hide. It hides only while the controller tagged "QQController" is
     * still showing, so a stale message leaves other controllers alone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg != null && msg.what == 1 && getControllerManager().isShowing("QQController")) {
                LogUtil.i("hide  isShowing() = " + isAdd() + "  isshowing " + getControllerManager().isShowing("QQController"));
                getControllerManager().hide();
            }
        }
    };
}
