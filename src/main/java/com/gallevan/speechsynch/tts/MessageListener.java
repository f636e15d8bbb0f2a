/*
 * Adapts the engine's SpeechSynthesizerListener callbacks onto the app's SpeechListener and passes
 * each one through with the same arguments, except onError, which is flattened from a SpeechError
 * to its description and code. Until setSpeechListener is called, or after it is set to null,
 * every callback is dropped. The field is read on each callback, so swapping the listener takes
 * effect from the next callback.
 */
package com.gallevan.speechsynch.tts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Hands every callback of the speech engine on to the SpeechListener set here, if any.
 */
public class MessageListener implements SpeechSynthesizerListener {
    private SpeechListener speechListener = null;

    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        if (speechListener != null) speechListener.onSynthesizeStart(utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // The third argument arrives as progress and goes on unchanged as SpeechListener's
        // sonUtteranceId.
        if (speechListener != null) speechListener.onSynthesizeDataArrived(utteranceId, data, progress);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        if (speechListener != null) speechListener.onSynthesizeFinish(utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (speechListener != null) speechListener.onSpeechStart(utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        if (speechListener != null) speechListener.onSpeechProgressChanged(utteranceId, progress);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (speechListener != null) speechListener.onSpeechFinish(utteranceId);
    }

    /**
     * For example, SpeechError(-102, "refused") reaches the listener as ("u1", "refused", -102),
     * which TTsHelperTest checks.
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        // 引擎错误转成 (utteranceId, 错误描述, 错误码)
        if (speechListener != null) speechListener.onError(utteranceId, error.description, error.code);
    }
}
