// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which the
// package registries here do not serve. The real library drives the YouTube app; this one only
// checks that the app is installed and keeps a simple player state, calling the listeners.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a player shows in. initialize() answers later, posted to the main thread: success
 * (restored = false) when the YouTube app is installed, else failure with SERVICE_MISSING.
 * The same player is handed out on every successful initialize() of this view.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isYouTubeInstalled()) {
                    if (player == null) {
                        player = new Player();
                    }
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
                } else {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.SERVICE_MISSING);
                }
            }
        });
    }

    private boolean isYouTubeInstalled() {
        try {
            getContext().getPackageManager()
                    .getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keeps the player state and calls the listeners at once, in the calling thread.
     * Null listeners are skipped.
     */
    static final class Player implements YouTubePlayer {
        private boolean playing;
        private int positionMillis;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private OnFullscreenListener fullscreenListener;

        /** Goes back to 0 and starts playing. */
        @Override
        public void loadVideo(String videoId) {
            // Loading, loaded and started are all reported at once, in this call; the library's
            // player reports them later, as the YouTube service loads the video.
            positionMillis = 0;
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
            playing = true;
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void play() {
            playing = true;
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            playing = false;
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            // The position never advances during play; only loadVideo and seeks change it, unlike
            // the library's player.
            return positionMillis;
        }

        /** Moves to the given position (not below 0). */
        @Override
        public void seekToMillis(int millis) {
            positionMillis = Math.max(0, millis);
            if (playbackListener != null) {
                playbackListener.onSeekTo(positionMillis);
            }
        }

        /** Moves by the given amount (not below 0). */
        @Override
        public void seekRelativeMillis(int deltaMillis) {
            seekToMillis(positionMillis + deltaMillis);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
