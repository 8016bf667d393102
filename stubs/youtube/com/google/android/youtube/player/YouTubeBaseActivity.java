// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which the
// package registries here do not serve. The real library drives the YouTube app; this one only
// checks that the app is installed and keeps a simple player state, calling the listeners.
package com.google.android.youtube.player;

import android.app.Activity;

/** A plain Activity; screens that hold a YouTubePlayerView extend it. */
public class YouTubeBaseActivity extends Activity {
}
