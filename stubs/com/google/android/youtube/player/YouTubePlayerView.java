// Stand-in for the YouTube Android Player API (not to be had here): a plain player. It starts at
// once, loads the video it is given (reporting it through the listeners), plays it, and shows
// the video id and its state in place of the picture; a tap
// toggles full screen.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Player player = new Player();
        // A tap is the player's full-screen button.
        setOnClickListener(v -> player.setFullscreen(!player.fullscreen));
        // Success is posted at once for any context and developer key, always with wasRestored
        // false; the library first connects to the YouTube app's service, can report failure, and
        // requires the view's activity to be a YouTubeBaseActivity.
        handler.post(() -> listener.onInitializationSuccess(this, player, false));
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private PlayerStateChangeListener stateListener;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            show();
            handler.post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            });
        }

        @Override
        public void play() {
            playing = videoId != null;
            show();
            if (playing && stateListener != null) {
                handler.post(stateListener::onVideoStarted);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            show();
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        private void show() {
            setText((playing ? "Playing " : "Loaded ") + videoId + (fullscreen ? " (full screen)" : ""));
        }
    }
}
