/*
 * Playback commands and position queries that the controllers call on a player.
 */
package com.brivelia.player.api;

public interface PlaybackControl {
    void executePlay();
    void executePause();
    boolean isPlaying();
    int getBufferPercentage();
    long getPosition();
    boolean seekTo(int pos);
    long getDuration();
}
