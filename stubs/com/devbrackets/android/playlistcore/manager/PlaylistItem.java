// Part of the stand-in for playlistcore: what BasePlaylistManager needs of an item.
package com.devbrackets.android.playlistcore.manager;

public interface PlaylistItem {
    String getMediaUrl();
}
