package com.brivelia.player.notice;

/**
 * A notice to show over live playback.
 */
public class LiveNotice {
    public String content;

    public LiveNotice(String content) {
        this.content = content;
    }
}
