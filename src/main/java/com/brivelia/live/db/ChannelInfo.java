package com.brivelia.live.db;

import java.util.ArrayList;

/**
 * One channel: its number and name, its live sources ("url$quality") with their plain urls, its
 * time-shift sources and its programme guide. Channels of the shipped list are parse channels,
 * self-built ones carry their local row id.
 */
public class ChannelInfo {
    public int id;
    public String channelId;
    public int channelNo;
    public String name;
    /** The root the channel belongs to; live channels are "频道". */
    public String type = "频道";
    /** The channel type (group) under its root, e.g. 央视; null for self-built channels. */
    public String group;
    public boolean isLocal;
    public boolean isFavorite;
    public boolean isPcChannel;
    public boolean isParseChannel;
    public String[] sources;
    public String[] sourceUrls;
    public int sourceIndex;
    public String[] tsSources;
    public int tsIndex;
    public String playbackUrl;
    public ArrayList<ProgramInfo> programs = new ArrayList<>();

    @Override
    public String toString() {
        return channelNo + " " + name;
    }
}
