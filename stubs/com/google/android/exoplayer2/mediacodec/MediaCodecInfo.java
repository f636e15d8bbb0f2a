/*
 * Stand-in for ExoPlayer 2's MediaCodecInfo, which no registry here serves: a decoder by its name.
 */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    /**
     * Only the name here; ExoPlayer's class holds more.
     */
    public final String name;

    public MediaCodecInfo(String name) {
        this.name = name;
    }
}
