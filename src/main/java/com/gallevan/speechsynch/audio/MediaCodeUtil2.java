/*
 * Lists the platform decoders that handle a MIME type, wrapping each one's name in ExoPlayer's
 * MediaCodecInfo. It reads MediaCodecList with ALL_CODECS, skips encoders, compares types ignoring
 * case, and keeps a codec only when it supports the secure and tunneling features it is asked for.
 */
package com.gallevan.speechsynch.audio;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直接从平台的 MediaCodecList 查询解码器
 */
public class MediaCodeUtil2 {

    /**
     * Checked wrapper, so a failed platform query reaches the caller as a single exception type.
     */
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * @return 支持 mimeType 且满足安全/隧道播放要求的解码器
     * @throws DecoderQueryException 平台解码器列表无法读取时
     */
    public static List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws DecoderQueryException {
        android.media.MediaCodecInfo[] codecInfos;
        try {
            // ALL_CODECS is needed so that codecs meant only for secure or tunneled playback can
            // be found too.
            codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        List<MediaCodecInfo> decoderInfos = new ArrayList<>();
        for (android.media.MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
                boolean secure = capabilities.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback);
                boolean tunneling = capabilities.isFeatureSupported(CodecCapabilities.FEATURE_TunneledPlayback);
                // A flag that is false accepts either answer; for example,
                // requiresSecureDecoder=true drops a codec that lacks FEATURE_SecurePlayback.
                if ((!requiresSecureDecoder || secure) && (!requiresTunnelingDecoder || tunneling)) {
                    // Added once per matching type entry.
                    decoderInfos.add(new MediaCodecInfo(codecInfo.getName()));
                }
            }
        }
        // Empty, never null, when nothing matches.
        return decoderInfos;
    }
}
