// Stand-in for playlistcore's MediaProgress: a playback position and duration, in milliseconds.
package com.devbrackets.android.playlistcore.event;

/**
 * This stub holds no buffer percent, unlike playlistcore's MediaProgress.
 */
public class MediaProgress {
    private final long position;
    private final long duration;

    public MediaProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
