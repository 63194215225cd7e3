/*
 * Uses the stored context only for the ConnectivityManager lookup that answers whether the device
 * is online. Alerts instead take the activity given to each call, and can finish that activity.
 */
package com.lanvano.creepy_pasta_enlgish.condetector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells whether the device is online, and shows the app's warnings.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, and so does a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }

    /** An alert with an OK button; when exit is true, OK also finishes the activity. */
    public void AlertDialogToOutOrExit(final Activity activity, String title, String message, final boolean exit) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When exit is false, OK only dismisses the dialog and the activity stays.
                        if (exit) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
