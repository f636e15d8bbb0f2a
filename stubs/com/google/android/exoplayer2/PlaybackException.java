/*
 * Stand-in for ExoPlayer 2's PlaybackException, which no registry here serves: why a clip could not
 * be played.
 */
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    /**
     * No error code here, unlike ExoPlayer's constructor.
     */
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
