/*
 * Single callback type that extends all thirteen Player listener interfaces, so one object
 * receives every player event; BasePlayer holds one.
 */
package com.ralravio.base.player;

import kotlin.Metadata;

@Metadata
public interface PlayerEventListener extends Player.OnBufferingUpdateListener, Player.OnCompletionListener, Player.OnDefinitionListener, Player.OnErrorListener, Player.OnInfoListener, Player.OnLogoPositionListener, Player.OnMidAdListener, Player.OnPostrollAdPreparedListener, Player.OnPreAdPreparedListener, Player.OnPreparedListener, Player.OnSeekCompleteListener, Player.OnTimedTextChangeListener, Player.OnVideoSizeChangedListener {
}
