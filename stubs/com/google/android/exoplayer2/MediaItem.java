/*
 * Stand-in for ExoPlayer 2's MediaItem, which no registry here serves: one clip by its URI.
 */
package com.google.android.exoplayer2;

public final class MediaItem {
    /**
     * A plain String here, where ExoPlayer keeps a Uri.
     */
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
