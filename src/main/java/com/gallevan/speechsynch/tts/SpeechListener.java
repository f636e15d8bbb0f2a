/*
 * Callback contract between the engine and its users: MessageListener forwards engine callbacks to
 * an implementation of it, and SpeakService gives TTsHelper.init its own implementation, which
 * relays each callback to the bound caller's ISpeechListener with errors already split into a
 * description and a code.
 */
package com.gallevan.speechsynch.tts;

/**
 * The app's own synthesis callbacks, one per ISpeechListener callback with the same arguments.
 */
public interface SpeechListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int sonUtteranceId);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, String error, int errorCode);
}
