/*
 * Stand-in for ExoPlayer 2's MediaCodecUtil, which no registry here serves: lists the platform's
 * decoders from android.media.MediaCodecList.
 */
package com.google.android.exoplayer2.mediacodec;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    private MediaCodecUtil() {
    }

    /**
     * Unlike ExoPlayer, results are neither cached nor reordered; decoders come in MediaCodecList
     * order.
     */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws DecoderQueryException {
        List<MediaCodecInfo> decoders = new ArrayList<>();
        try {
            for (android.media.MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (codec.isEncoder() || !java.util.Arrays.asList(codec.getSupportedTypes()).contains(mimeType)) {
                    continue;
                }
                CodecCapabilities capabilities = codec.getCapabilitiesForType(mimeType);
                if ((!requiresSecureDecoder || capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback))
                        && (!requiresTunnelingDecoder || capabilities.isFeatureSupported(CodecCapabilities.FEATURE_TunneledPlayback))) {
                    decoders.add(new MediaCodecInfo(codec.getName()));
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }
}
