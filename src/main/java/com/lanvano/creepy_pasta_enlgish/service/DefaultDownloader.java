/*
 * Resolves the target as the named folder under the external storage root, then hands the file and
 * the url to the list adapter's download task and executes it.
 */
package com.lanvano.creepy_pasta_enlgish.service;

import android.app.Activity;
import android.os.Environment;

import com.lanvano.creepy_pasta_enlgish.adapter.SongListAdapter;

import java.io.File;

/**
 * Saves a file to external storage in the background, behind a progress dialog.
 */
public class DefaultDownloader {

    public void downloadFile(Activity activity, String url, String fileName, String folderName) {
        // folderName Stories and fileName a.mp3 give Stories/a.mp3 under the external storage
        // root.
        File target = new File(new File(Environment.getExternalStorageDirectory(), folderName), fileName);
        new SongListAdapter.DownloadTask(activity, target, "Downloading " + fileName).execute(url);
    }
}
