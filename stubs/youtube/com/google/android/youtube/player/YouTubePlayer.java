// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which the
// package registries here do not serve. The real library drives the YouTube app; this one only
// checks that the app is installed and keeps a simple player state, calling the listeners.
package com.google.android.youtube.player;

/** A player of one video at a time. */
public interface YouTubePlayer {

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean restored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onError(ErrorReason reason);

        void onVideoStarted();

        void onVideoEnded();
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /** Gives out players; the answer comes later, through the listener. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * The library's PlayerStyle also has CHROMELESS, which is absent here.
     */
    enum PlayerStyle { DEFAULT, MINIMAL }

    /**
     * Only NOT_PLAYABLE exists here; the library's ErrorReason has many more, such as
     * NETWORK_ERROR.
     */
    enum ErrorReason { NOT_PLAYABLE }

    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    void seekToMillis(int millis);

    void seekRelativeMillis(int deltaMillis);

    void setFullscreen(boolean fullscreen);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);
}
