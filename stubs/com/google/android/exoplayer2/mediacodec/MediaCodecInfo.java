/*
 * Stand-in for ExoPlayer 2's MediaCodecInfo, which no registry here serves: a decoder by its name and
 * the MIME type it was chosen for.
 */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecInfo {
    public final String name;
    public final String mimeType;

    public MediaCodecInfo(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
