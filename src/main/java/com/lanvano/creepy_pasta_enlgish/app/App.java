/*
 * Creates the playlist manager once, when the process starts, and keeps it in a static so that
 * every screen shares it. The public statics are process-wide ad settings and counters that other
 * classes read and change.
 */
package com.lanvano.creepy_pasta_enlgish.app;

import android.app.Application;

import com.lanvano.creepy_pasta_enlgish.manager.PlaylistManager;

/**
 * Holds the one playlist manager and the ad settings that the version file may change.
 */
public class App extends Application {
    /** 0 selects AdMob, 2 Facebook. */
    public static int adsType = 0;
    public static int countDownloadClick = 0;
    public static int countEpisodeClick = 0;
    public static int MAX_DOWNLOAD_CLICK = 3;
    public static int MAX_EPISODE_CLICK = 3;
    /** The highlighted row; -1 while none is. */
    public static int SONG_NUMBER = -1;
    private static PlaylistManager playlistManager;

    @Override
    public void onCreate() {
        super.onCreate();
        playlistManager = new PlaylistManager();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static PlaylistManager getPlaylistManager() {
        return playlistManager;
    }
}
