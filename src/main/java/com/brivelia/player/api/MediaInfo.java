/*
 * Read-only description of the current media: title, rate and source.
 */
package com.brivelia.player.api;

public interface MediaInfo {
    CharSequence getFilmTitle();
    int getRate();
    String getSource();
}
