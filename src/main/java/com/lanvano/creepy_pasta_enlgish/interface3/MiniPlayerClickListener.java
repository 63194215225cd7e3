/*
 * A single callback carrying the list index of the episode now playing.
 */
package com.lanvano.creepy_pasta_enlgish.interface3;

/**
 * Told when the playing episode changes, so the list can move its highlight.
 */
public interface MiniPlayerClickListener {
    void changeCurrentSong(int position);
}
