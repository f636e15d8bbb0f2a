/*
 * Stand-in for ExoPlayer 2's Player, which no registry here serves: the ended state and the
 * listener that the stand-in ExoPlayer reports to.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_ENDED = 4;

    /**
     * These methods are abstract here, unlike ExoPlayer 2's default methods, so every listener
     * must implement all four.
     */
    interface Listener {
        void onPlaybackStateChanged(int playbackState);

        void onIsPlayingChanged(boolean isPlaying);

        void onPlayerError(PlaybackException error);

        void onPlayerErrorChanged(PlaybackException error);
    }
}
