package com.ralravio.common.media;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A video to play: its path or URL, and the position in milliseconds to start from.
 */
public class VideoSource {
    @Nullable
    private final String path;
    private final int startPosition;

    public VideoSource(@Nullable String path) {
        this(path, 0);
    }

    public VideoSource(@Nullable String path, int startPosition) {
        this.path = path;
        this.startPosition = startPosition;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
