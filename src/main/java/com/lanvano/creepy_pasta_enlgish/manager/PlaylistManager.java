package com.lanvano.creepy_pasta_enlgish.manager;

import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;
import com.lanvano.creepy_pasta_enlgish.model.SongList;

/**
 * The app's playlist manager: plays episodes, one at a time. App creates the only one.
 */
public class PlaylistManager extends BasePlaylistManager<SongList> {
}
