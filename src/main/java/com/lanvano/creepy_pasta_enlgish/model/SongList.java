/*
 * Gson fills the fields by matching JSON keys to field names, and a missing key leaves the
 * default, such as id 0. getMediaUrl implements the playlist library's item method, so it supplies
 * the address that playback uses.
 */
package com.lanvano.creepy_pasta_enlgish.model;

import com.devbrackets.android.playlistcore.manager.PlaylistItem;

/**
 * One episode, as Gson reads it from the data file's "songList".
 */
public class SongList implements PlaylistItem {
    private long id;
    private String title;
    private String artist;
    private String album;
    private String mediaUrl;
    private String artworkUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }
}
