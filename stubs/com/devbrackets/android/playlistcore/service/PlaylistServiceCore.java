// Stand-in for playlistcore's PlaylistServiceCore (the library is not served here): only the
// playback states that BasePlaylistManager reports.
package com.devbrackets.android.playlistcore.service;

/**
 * This is a plain class here, while playlistcore's PlaylistServiceCore is an Android Service.
 */
public class PlaylistServiceCore {
    public enum PlaybackState {
        RETRIEVING, PREPARING, SEEKING, PLAYING, PAUSED, STOPPED
    }
}
