/*
 * Places image overlays on a VideoView. add creates an ImageView for an OverlayItem that has none,
 * sets its margins and size through ScreenParameter scaling, attaches it and loads item.imageUrl
 * with Glide. remove detaches the view. show chooses between add and remove, then registers a
 * layout listener that tracks the video's size. dispatch only forwards an item and its channel to
 * a callback.
 */
package com.brivelia.player.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

/**
 * 播放器浮层显示
 */
public class VideoOverlay {

    public interface ItemCallback {
        void onResult(ChannelInfo model, OverlayItem item);
    }

    /**
     * A null callback makes this call do nothing.
     */
    public void dispatch(OverlayItem item, ChannelInfo model, ItemCallback callback){
        if(callback != null){
            callback.onResult(model, item);
        }
    }

    public void show(OverlayItem item, boolean visible){

        // A null item is ignored before add or remove can touch it.
        if(item == null){
            return;
        }

        if(visible){
            add(item);
        }else{
            remove(item);
        }

        // Removed first, so repeated shows keep one registration.
        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public void remove(OverlayItem item){

        if(item == null){
            return;
        }

        //从父布局中移除
        if (item.getView() != null && item.getView().getParent() != null) {
            videoView.removeView(item.getView());
        }

    }

    public void add(OverlayItem item){

        // The view is created once per item and reused; these first layout params hold the raw
        // size and are rescaled below.
        if (item.getView() == null) {

            ImageView view = new ImageView(context);

            view.setScaleType(ImageView.ScaleType.FIT_XY);

            view.setLayoutParams(new FrameLayout.LayoutParams(item.width, item.height));

            item.setView(view);
        }

        // An already attached view returns early, so adding a shown item neither moves it nor
        // reloads its image.
        if (item.getView().getParent() != null) {
            return;
        }

        // The cast requires FrameLayout.LayoutParams, which views created above always have.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getView().getLayoutParams();

        // Left and top are scaled to the screen; the right and bottom margins are always 0.
        params.setMargins(ScreenParameter.getFitSize(context, item.left), ScreenParameter.getFitSize(context, item.top), 0, 0);

        // Negative sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unscaled,
        // while sizes of 0 or more are scaled. For example, a width of -1 stays -1.
        if (item.width >= 0) {
            params.width =  ScreenParameter.getFitWidth(context, item.width);
        }else {
            params.width = item.width;
        }
        if (item.height >= 0) {
            params.height = ScreenParameter.getFitHeight(context, item.height);
        }else {
            params.height = item.height;
        }

        videoView.addView(item.getView(), params);

        // The same default drawable serves as the placeholder and as the error image; SOURCE keeps
        // the downloaded source data in the disk cache.
        Glide.with(context)
                .load(item.imageUrl)
                .placeholder(R.drawable.ic_live_default)
                .error(R.drawable.ic_live_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into((ImageView) item.getView());

    }

    /**
     * Video size is taken at construction and refreshed by layoutListener; screen size is read
     * once.
     */
    private int videoWidth, videoHeight;
    private int screenWidth, screenHeight;
    private VideoView        videoView;
    private Context context;
    private OverlayItem overlayItem;

    public VideoOverlay(VideoView videoView, OverlayItem overlayItem) {
        this.videoView = videoView;
        // Every view, Glide request and size conversion uses the video view's context.
        this.context = this.videoView.getContext();
        this.videoWidth = this.videoView.getVideoWidth();
        this.videoHeight = this.videoView.getVideoHeight();
        this.screenWidth = ScreenParameter.getScreenWidth(this.context);
        this.screenHeight = ScreenParameter.getScreenHeight(this.context);
        this.overlayItem = overlayItem;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Stores the video size whenever it differs from the last stored value.
            if(videoWidth != videoView.getVideoWidth() || videoHeight != videoView.getVideoHeight()) {
                videoWidth = videoView.getVideoWidth();
                videoHeight = videoView.getVideoHeight();
            }

        }
    };

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

}
