package com.brivelia.live.db;

/**
 * One programme of a channel's guide; times are in milliseconds.
 */
public class ProgramInfo {
    public String name;
    public long startTime;
    public long endTime;
}
