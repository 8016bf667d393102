/*
 * Wraps ConnectivityManager to answer one question, whether a network is connected, using the
 * context given at construction.
 */
package com.telvenix.naijafunnyvideos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkController {
    private final Context context;

    public NetworkController(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, just like a network that is still
        // connecting.
        return info != null && info.isConnected();
    }
}
