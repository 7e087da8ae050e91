/*
 * Chooses the BasePlayer to build. A static Creator installed through setFactory gets the first
 * try, and SimplePlayer is built when no Creator is set or it returns null. Because the Creator is
 * shared, setting it changes every later createPlayer call but not players already made.
 */
package com.ralravio.base.player;

import kotlin.Metadata;

import android.content.Context;

import com.ralravio.common.player.SimplePlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata
public final class PlayerFactory {
    @Nullable
    private static Creator factory;
    public static final PlayerFactory INSTANCE = new PlayerFactory();

    @Metadata
    public interface Creator {
        @Nullable
        BasePlayer create(@NotNull Context context, @NotNull String playerType);
    }

    private PlayerFactory() {
    }

    /**
     * Never returns null: a missing Creator or a null result both yield a new
     * SimplePlayer.
     */
    @Nullable
    public final BasePlayer createPlayer(@NotNull Context context, @NotNull String playerType) {
        Creator creator = factory;
        if (creator != null) {
            // playerType goes only to the Creator, so on fallback any type yields a SimplePlayer.
            BasePlayer create = creator.create(context, playerType);
            if (create != null) {
                return create;
            }
        }
        return new SimplePlayer(context);
    }

    public static final void setFactory(@NotNull Creator creator) {
        factory = creator;
    }
}
