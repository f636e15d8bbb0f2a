/*
 * Stand-in for ExoPlayer 2's MediaCodecSelector, which no registry here serves: the player asks it
 * for the decoders of a clip's MIME type.
 */
package com.google.android.exoplayer2.mediacodec;

import java.util.List;

/**
 * Unlike ExoPlayer's interface, this stub has no DEFAULT selector.
 */
public interface MediaCodecSelector {
    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException;
}
