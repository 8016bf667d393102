/*
 * Static helpers for the two ways of playing: the YouTube app's package name for install checks,
 * and an HTML page for a WebView.
 */
package com.telvenix.naijafunnyvideos;

/**
 * The YouTube app's package, and the page that embeds its web player.
 */
public class YoutubeManager {
    public static String getAndroidPackageName() {
        return "com.google.android.youtube";
    }

    /**
     * An HTML page with the embedded player for videoId, filling the WebView's width.
     */
    public static String iFrame(String videoId) {
        // autoplay=1 asks the embed to start at once, and margin 0 keeps the frame flush with the
        // view's edges.
        return "<html><body style=\"margin:0\"><iframe width=\"100%\" height=\"100%\" "
                + "src=\"https://www.youtube.com/embed/" + videoId + "?autoplay=1\" "
                + "frameborder=\"0\" allowfullscreen></iframe></body></html>";
    }
}
