/*
 * Keeps the song list and the app list as Gson JSON strings, and the data version as plain text,
 * all in one private SharedPreferences file. Reads turn the stored JSON into an array and copy it
 * into a new ArrayList, so callers can change the result without touching what is stored. The list
 * writes commit synchronously, replace the whole previous value and return whether the commit
 * succeeded.
 */
package com.lanvano.creepy_pasta_enlgish.tinydb;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lanvano.creepy_pasta_enlgish.model.AppData;
import com.lanvano.creepy_pasta_enlgish.model.SongList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the last loaded lists and data version in SharedPreferences, as Gson JSON.
 */
public class CustomDB {
    private static final String PREFS = "custom_db";
    private static final String SONG_LIST = "songList";
    private static final String APP_LIST = "appList";
    private static final String VERSION = "dataVersion";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A list that may be changed; empty when none is stored. */
    public static List<SongList> getSongList(Context context) {
        return read(context, SONG_LIST, SongList[].class);
    }

    public static List<AppData> getAppList(Context context) {
        return read(context, APP_LIST, AppData[].class);
    }

    private static <T> List<T> read(Context context, String key, Class<T[]> type) {
        // A missing key gives a new empty list rather than null.
        String json = prefs(context).getString(key, null);
        // The array class lets Gson build elements of T without a TypeToken. The ArrayList copy
        // makes the result resizable, which Arrays.asList alone is not.
        return json == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    public static boolean putSongList(Context context, List<SongList> songList) {
        return prefs(context).edit().putString(SONG_LIST, new Gson().toJson(songList)).commit();
    }

    public static boolean putAppList(Context context, List<AppData> appList) {
        return prefs(context).edit().putString(APP_LIST, new Gson().toJson(appList)).commit();
    }

    public static String getVersion(Context context) {
        return prefs(context).getString(VERSION, "");
    }

    public static void putVersion(String version, Context context) {
        // Unlike the list writes, this does not return the commit result.
        prefs(context).edit().putString(VERSION, version).commit();
    }
}
