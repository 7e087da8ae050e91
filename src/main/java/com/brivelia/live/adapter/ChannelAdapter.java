/*
 * Supplies the channel wheel with one row per channel in the array: the channel name and the
 * programme on now. Each row's name view carries its ChannelInfo as a tag. Rows are recoloured
 * each time they are bound, so the playing channel's row is white and the rest are grey.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.dev.common.time.ServerTimeProvider;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.ProgramInfo;
import com.brivelia.live.widget.wheel.WheelViewAdapter;
import com.xw.app.main.R;

/**
 * Rows of the channel wheel: channel name and the programme on now, the name view tagged with its
 * ChannelInfo. The playing channel's row is white, the others grey.
 */
public class ChannelAdapter implements WheelViewAdapter {
    private final Context context;
    private final ChannelInfo[] channels;
    private LiveControllerManager controllerManager;

    public ChannelAdapter(Context context, ChannelInfo[] channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setControllerManager(LiveControllerManager controllerManager) {
        this.controllerManager = controllerManager;
    }

    @Override
    public int getItemsCount() {
        return channels.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only inflated when none is given, so every field is set
        // again below.
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_wheel_channel, parent, false);
        ChannelInfo channel = channels[index];
        TextView name = (TextView) item.findViewById(R.id.wheel_channel_name);
        TextView program = (TextView) item.findViewById(R.id.wheel_program_name);
        name.setText(channel.name);
        // The tag lets wheel code get the ChannelInfo back from the row's view.
        name.setTag(channel);
        program.setText(currentProgram(channel));
        // Only the row equal to the manager's current channel is white; with no manager set, every
        // row is grey.
        int color = controllerManager != null && channel.equals(controllerManager.mChannel) ? Color.WHITE : 0xff999999;
        name.setTextColor(color);
        program.setTextColor(color);
        return item;
    }

    private String currentProgram(ChannelInfo channel) {
        // A programme is on when now is in [startTime, endTime); the first match in list order
        // wins, and with none the row shows an empty string.
        long now = ServerTimeProvider.getTime(context);
        for (ProgramInfo p : channel.programs) {
            if (p.startTime <= now && now < p.endTime) {
                return p.name;
            }
        }
        return "";
    }
}
