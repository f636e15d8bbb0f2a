/*
 * Stand-in for ExoPlayer 2's renderers factory, which no registry here serves: it only carries the
 * MediaCodecSelector that the stand-in ExoPlayer asks for decoders.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class DefaultRenderersFactory {
    MediaCodecSelector mediaCodecSelector;

    // The stand-in player takes its context from ExoPlayer.Builder, so none is kept here.
    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
        return this;
    }
}
