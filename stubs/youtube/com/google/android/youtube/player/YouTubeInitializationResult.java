// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which the
// package registries here do not serve. The real library drives the YouTube app; this one only
// checks that the app is installed and keeps a simple player state, calling the listeners.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

/** Why a player could not be given out: here only that the YouTube app is missing. */
public enum YouTubeInitializationResult {
    /**
     * This is the only value here; the library's enum also has SUCCESS, INTERNAL_ERROR and others.
     */
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return true;
    }

    /** A dialog that tells the YouTube app is needed; its button opens the app's store page. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This video needs the YouTube app.")
                .setPositiveButton("Get YouTube", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YouTubePlayerView.YOUTUBE_PACKAGE)),
                        requestCode))
                .create();
    }
}
