/*
 * Data holder for one recommended programme: its id, channel, programme name and start time, with
 * getters for three of these and a one-line toString.
 */
package com.brivelia.live.bean;

public class RecommendEpg {
	//推荐节目的Id
	private String vid;

	//频道名
	private String channelName;
	//节目名
	private String programName;

	//开始播放的开始时间
	private long startTime;
	public String getVid() {
		return vid;
	}
	public String getProgramName() {
		return programName;
	}
	public long getStartTime() {
		return startTime;
	}
	@Override
	public String toString() {
		return "RecommendEpg [vid=" + vid + ",channelName=" + channelName
				+ ",programName=" + programName + ",startTime" + startTime
				+ "]";
	}

}
