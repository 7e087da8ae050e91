/*
 * Shows a non-focusable popup on a transparent background with the channel number and name, the
 * current and next programme titles and times, an optional badge icon and an optional
 * advertisement image. Callers must set a flag with setNoticeFlag and text with setNoticeMessage
 * before showAtLocation, or showing is refused with a log line. While shown, progressHandler
 * re-posts message 1101 every 15 ms, stepping the seek bar from 0 to 50 and back to 0, until
 * dismiss clears its queue. With an ad URL, a worker thread downloads the image and sizes the ad
 * view from its pixels, and the caller's Handler applies the new layout.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.SeekBar;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.view.AlwaysMarqueeTextView;
import com.xw.app.main.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ProgramPop extends PopupWindow {

    private static final String TAG = "ProgramPop";
    /**
     * 节目通知单一类型
     */
    public static final int FLAG_PROGRAM_CURRENT_NEXT = 0x01;

    /**
     * Starts at -1, meaning no flag; showAtLocation refuses to show while it is -1, and any other
     * value, not only FLAG_PROGRAM_CURRENT_NEXT, lets it proceed.
     */
    private int mFlag;
    private Context mContext;
    private VideoView mPlayer;
    /**
     * Current title after null has been replaced by ""; showAtLocation requires it to be
     * non-empty.
     */
    private String mCurName;
    private String mNextName;
    private String mUrl;
    private boolean hasShowText;

    /**
     * Set true when showAtLocation passes its checks, and set back to false if the underlying show
     * throws.
     */
    private boolean isShow;
    
    private ImageView mProgramAD;
    private ViewGroup mAdViewContainer;
    private ImageView mImgIcon;
    private TextView mChannelNo;
    private TextView mChannelName;
    private SeekBar mChannelSeekbar;
    private AlwaysMarqueeTextView mCurProgramName;
    private TextView mCurProgramTime;
    private TextView mNextProgramTime;
    private AlwaysMarqueeTextView mNextProgramName;
    /**
     * Caller-supplied Handler; the ad resize posts its layout change here instead of touching the
     * view from the worker thread.
     */
    private Handler mHandler;

    /**
     * Stored only for callers to read back; this class never inspects it.
     */
    private Object mNoticeObject;
    private View mContentView;
    /**
     * Seek-bar position advanced by progressHandler, kept in the range 0 to 50.
     */
    private int progress = 0;

    public ProgramPop(Context context, VideoView vv, String url,Handler handler) {
        super(context);
        mFlag = -1;
        hasShowText = false;
        isShow = false;
        progress = 0;
        // Glide requests made with the application context follow the application lifecycle rather
        // than an activity's.
        mContext = context.getApplicationContext();
        mPlayer = vv;
        mUrl = url;
        mHandler=handler;
        // Inflated and looked up before setContentView, so every view field is assigned before the
        // constructor returns.
        mContentView = View.inflate(mContext, R.layout.ly_program_notice_cm, null);
        initView();
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so key and touch events keep going to the
        // window underneath.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    /**
     * Lets callers add their own views to the ad area.
     */
    public ViewGroup getAdContainer(){
        return mAdViewContainer;
    }
    private void initView() {
        mChannelNo= (TextView) mContentView.findViewById(R.id.txt_channel_no);
        mChannelName= (TextView) mContentView.findViewById(R.id.txt_channel_name);
        mChannelSeekbar= (SeekBar) mContentView.findViewById(R.id.txt_channel_seekbar);
        mCurProgramName= (AlwaysMarqueeTextView) mContentView.findViewById(R.id.alwaysmarqueetxt_curprogram_name);
        mAdViewContainer = (ViewGroup) mContentView.findViewById(R.id.img_program_ad_container);
        mImgIcon= (ImageView) mContentView.findViewById(R.id.img_icon);
        mCurProgramTime= (TextView) mContentView.findViewById(R.id.txt_curprogram_time);
        mNextProgramTime= (TextView) mContentView.findViewById(R.id.txt_nextprogram_time);
        mNextProgramName= (AlwaysMarqueeTextView) mContentView.findViewById(R.id.alwaysmarqueetxt_nextprogram_name);
        mProgramAD = (ImageView) mContentView.findViewById(R.id.img_program_ad);
    }

    public void setNoticeObject(Object o) {
        this.mNoticeObject = o;
    }

    public Object getNoticeObject() {
        return this.mNoticeObject;
    }

    /**
     * Focusability is forced off again on every flag change.
     */
    public void setNoticeFlag(int flag) {
        mFlag = flag;
        setFocusable(false);
    }
    /***********
     *
     * @param channelno 频道号码
     * @param channelName 频道名称
     * @param name1 当前 节目信息 文本
     * @param time1 当前 节目 播放时间
     * @param name2 下一节目 文本
     * @param time2 下一节目 开始时间
     */
    public void setNoticeMessage(String channelno,String channelName,String name1, String time1, String name2, String time2,boolean isShi) {
        // Null arguments become "", so setText never gets null and a missing current title makes
        // showAtLocation refuse to show.
        mCurName = name1;
        mNextName = name2;
        if(channelno==null)
            channelno="";
        if(mCurName == null) {
            mCurName = "";
        }
        if(mNextName == null) {
            mNextName = "";
        }
        if(channelName==null)
            channelName="";
        if(time1==null)
            time1="";
        if(time2==null)
            time2="";
        mChannelNo.setText(channelno);
        mChannelName.setText(channelName);
        mCurProgramName.setText(mCurName);
        // Only these later views are null-checked, so mChannelNo, mChannelName and mCurProgramName
        // must exist in the layout or setText throws.
        if(mCurProgramTime!=null)
            mCurProgramTime.setText(time1);
        if(mNextProgramName!=null)
        mNextProgramName.setText(mNextName);
        if(mNextProgramTime!=null)
        mNextProgramTime.setText(time2);
        // isShi true puts ic_shi behind the icon; false clears any background.
        if(mImgIcon!=null) {
            if(isShi)
                mImgIcon.setBackgroundResource(R.drawable.ic_shi);
            else
                mImgIcon.setBackgroundDrawable(null);
        }
    }

    /**
     * Loads the ad directly into mProgramAD, showing ad_nor while loading and on failure; the
     * original bytes are kept in Glide's disk cache. Does nothing for an empty URL.
     */
    public void loadEpgAD(){
        if(!TextUtils.isEmpty(mUrl)&&mProgramAD!=null)
            Glide.with(mContext).load(mUrl).placeholder(R.drawable.ad_nor).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.ad_nor).into(mProgramAD);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Example: after setNoticeMessage with name1 null, mCurName is "" and nothing is shown
        // even with a flag set.
        if (mFlag != -1 && !TextUtils.isEmpty(mCurName)) {
            isShow = true;
            hasShowText = false;

            // Sizing runs alongside the show, so the popup first appears with the ad at its
            // existing size and is resized when the posted runnable runs.
            if(!TextUtils.isEmpty(mUrl)&&mProgramAD!=null){
                // 后台下载广告图片，按原图尺寸调整广告位大小
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Integer.MIN_VALUE for both sizes asks Glide for the original image,
                            // and future.get blocks this worker thread until the file is cached or
                            // the load fails.
                            FutureTarget<File> future =  Glide.with(mContext)
                                    .load(mUrl)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            File cacheFile = future.get();
                            LogUtil.i(TAG,"file = "+cacheFile);
                            if(cacheFile!=null) {

                                String path = cacheFile.getAbsolutePath();
                                if (path != null) {

                                    BitmapFactory.Options op = new BitmapFactory.Options();
                                    // Reads only the header into outWidth and outHeight, without
                                    // allocating a bitmap.
                                    op.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path,op);
                                    int width = op.outWidth;
                                    int height = op.outHeight;
                                    LogUtil.i(TAG,"outWidth = "+width+",outHeight = "+height);
                                    // Example: a 600x240 image gives 400x160, which is clamped to
                                    // 260x120, while 300x90 gives 200x60 and is unchanged; a
                                    // failed decode leaves outWidth at -1, which becomes 0.
                                    int new_width = (int) ((float) width/1.5);
                                    int new_height = (int) ((float) height/1.5);
                                    if(new_width>260)
                                        new_width=260;
                                    if(new_height>120)
                                        new_height=120;
                                    // The cast requires the ad view's parent to be a FrameLayout.
                                    // The new params are a copy, so they reach the view only
                                    // through the posted runnable on mHandler.
                                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) mProgramAD.getLayoutParams());
                                    // The clamped sizes are design units converted for the screen;
                                    // the fixed left margin of 754 and bottom margin of 0 go
                                    // through the same conversion.
                                    params.width = ScreenParameter.getFitWidth(mContext, new_width);
                                    params.height = ScreenParameter.getFitHeight(mContext, new_height);
                                    params.leftMargin = ScreenParameter.getFitSize(mContext,754);
                                    params.bottomMargin = ScreenParameter.getFitSize(mContext,0);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgramAD.setLayoutParams(params);
                                        }
                                    });
                                }
                            }
                        } catch (InterruptedException e) {
                            // On failure the error is only logged, and the ad view keeps its
                            // current size.
                            LogUtil.i(TAG,"InterruptedException");
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            LogUtil.i(TAG,"ExecutionException");
                            e.printStackTrace();
                        }
                    }
                });
            }
            // sendMsg sits in the same try, so if the window cannot be shown, isShow is reset and
            // the tick loop never starts.
            try {
                super.showAtLocation(parent, gravity, x, y);
                sendMsg();
            }catch (Exception e){
                isShow = false;
            }
        } else {
            Log.d(TAG, "还没有设置消息类型和内容");
        }

    }

    /**
     * Queues one tick 15 ms ahead; each handled tick queues the next, so only dismiss breaks the
     * loop.
     */
    private  void sendMsg(){
        progressHandler.sendEmptyMessageDelayed(1101, 15);
    }

    @Override
    public void dismiss() {
        // Pending ticks are cleared before the dismiss call, so the loop stops even when
        // super.dismiss throws, whose exception is swallowed.
        progressHandler.removeCallbacksAndMessages(null);
        try {
            super.dismiss();
        }catch (Exception e){}
    }

    /**
     * Fills in programme data that arrives late, but only in rows still showing
     * not_available_program_info and only with a non-empty name. Example: "News" replaces the
     * placeholder, while a title already set is left alone.
     */
    public void setProgramName(String curName,String curTime,String nextName,String nextTime) {
        // 只在当前显示"暂无节目信息"时更新
        if(!TextUtils.isEmpty(curName) && TextUtils.equals(mContext.getString(R.string.not_available_program_info),mCurProgramName.getText())){
            mCurProgramName.setText(curName);
            if(mCurProgramTime!=null)
                mCurProgramTime.setText(curTime);
        }
         // The next row changes only if both of its views exist, and its time is set together with
         // its name.
         if(mNextProgramTime!=null&&mNextProgramName!=null&&(!TextUtils.isEmpty(nextName)&&TextUtils.equals(mContext.getString(R.string.not_available_program_info),mNextProgramName.getText()))) {
            mNextProgramName.setText(nextName);
            mNextProgramTime.setText(nextTime);
        }
    }

    /**
     * A field initializer, so it runs before the constructor body on the constructing thread and
     * uses that thread's Looper; ticks and seek-bar updates run there.
     */
    private Handler progressHandler = new Handler( new Handler.Callback() {

        @Override
        public boolean handleMessage( Message msg ) {
            if (msg.what == 1101 ) {
                // After 50 comes 51, which resets to 0, so one sweep takes 51 ticks, at least 765
                // ms. progress is not reset on show, so a new show resumes where the last one
                // stopped.
                progress = progress + 1;
                if(progress>50)
                    progress=0;
                mChannelSeekbar.setProgress(progress);
                sendMsg();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public interface OnLoadListener {
        void onLoadCompleted();
    }
}
