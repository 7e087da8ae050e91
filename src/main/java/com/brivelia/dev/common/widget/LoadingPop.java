package com.brivelia.dev.common.widget;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;

import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.ChannelInfo;

/**
 * The small "loading" box shown while a channel loads: the channel and the source being tried.
 * Its width is set in steps of 100 units (0 fits the text).
 */
public class LoadingPop extends TextPop {
    private final Context context;

    public LoadingPop(Context context) {
        super(context);
        this.context = context;
    }

    public void setPopWidth(int width) {
        setWidth(width > 0 ? ScreenParameter.getFitSize(context, width * 100) : LayoutParams.WRAP_CONTENT);
        if (isShowing()) {
            update(getWidth(), getHeight());
        }
    }

    /** Shows the channel now loading and which of its sources is tried. */
    public void refreshTextView() {
        ChannelInfo channel = control == null ? null : control.mChannel;
        if (channel == null) {
            textView.setText("加载中...");
        } else {
            int count = channel.sources == null ? 0 : channel.sources.length;
            textView.setText(channel.name + " 加载中... 源" + (channel.sourceIndex + 1) + "/" + count);
        }
    }

    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
        refreshTextView();
        super.showAtLocation(parent, gravity, x, y);
    }
}
