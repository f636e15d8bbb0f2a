/*
 * Stand-in for the speech engine SDK and its licence server, which no registry here serves; it
 * synthesizes nothing. Its licence check always refuses, whatever the key, so initTts never
 * succeeds, and every call that needs an initialised engine answers why it is not.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    public static final int ERROR_NOT_INITIALIZED = -101;
    public static final int ERROR_AUTH_REFUSED = -102;

    private static SpeechSynthesizer instance;

    private String appId;
    /** 0 once initTts has succeeded, else the reason it has not. */
    private int initResult = ERROR_NOT_INITIALIZED;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    // Nothing is synthesized or played here, so the listener, context, stream and volume are not kept.
    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public void setContext(Context context) {
    }

    public void setAudioStreamType(int audioStreamType) {
    }

    public void setStereoVolume(float leftVolume, float rightVolume) {
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /** There is no licence server here: every key is refused. */
    public AuthInfo auth(TtsMode mode) {
        SpeechError error = new SpeechError(ERROR_AUTH_REFUSED, "licence refused for appId " + appId + " in " + mode);
        if (LoggerProxy.printable) {
            Log.w("SpeechSynthesizer", error.getDetailMessage());
        }
        return new AuthInfo(error);
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        initResult = auth(mode).isSuccess() ? 0 : ERROR_AUTH_REFUSED;
        return initResult;
    }

    public int synthesize(String text) {
        return initResult;
    }

    public int loadModel(String modelFilename, String textFilename) {
        return initResult;
    }

    public int stop() {
        return initResult;
    }

    public void release() {
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }
}
