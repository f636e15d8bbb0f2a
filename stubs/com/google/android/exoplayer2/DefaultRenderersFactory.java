/*
 * Stand-in for ExoPlayer 2's renderers factory, which no registry here serves: it only carries the
 * context and the MediaCodecSelector that the stand-in ExoPlayer asks for decoders.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class DefaultRenderersFactory {
    final Context context;
    MediaCodecSelector mediaCodecSelector;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public DefaultRenderersFactory setMediaCodecSelector(MediaCodecSelector mediaCodecSelector) {
        this.mediaCodecSelector = mediaCodecSelector;
        return this;
    }
}
