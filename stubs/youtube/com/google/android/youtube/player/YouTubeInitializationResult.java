// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which the
// package registries here do not serve. The real library drives the YouTube app; this one only
// checks that the app is installed and keeps a simple player state, calling the listeners.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Why a player could not be given out. toString() gives the name. */
public enum YouTubeInitializationResult {
    SUCCESS,
    /** The YouTube app is not installed; the user can install it. */
    SERVICE_MISSING,
    INTERNAL_ERROR;

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog telling the user the YouTube app is needed. For a recoverable error its button opens
     * the app's store page through activity.startActivityForResult(intent, requestCode).
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (isUserRecoverableError()) {
            builder.setMessage("This video needs the YouTube app. Please install it.");
            builder.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + YOUTUBE_PACKAGE));
                    try {
                        activity.startActivityForResult(intent, requestCode);
                    } catch (ActivityNotFoundException e) {
                        // No store app to open; nothing more to do.
                    }
                }
            });
        } else {
            builder.setMessage("The video player could not start (" + name() + ").");
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }
}
