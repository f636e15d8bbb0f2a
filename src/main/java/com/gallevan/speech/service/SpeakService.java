/*
 * Bound service that, when created, starts AudioHelper and registers a MainActivity click callback
 * that hands the clicked text to AudioHelper.play. Its binder exposes ISpeakInterface so a bound
 * caller can set up and drive TTsHelper. A caller must call init before anything reaches its
 * ISpeechListener: init stores the listener and passes speechListener to TTsHelper, whose
 * callbacks then reach the caller through callListener. onDestroy stops AudioHelper and releases
 * TTsHelper.
 */
package com.gallevan.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.gallevan.speech.ISpeakInterface;
import com.gallevan.speech.ISpeechListener;
import com.gallevan.speech.MainActivity;
import com.gallevan.speech.R;
import com.gallevan.speechsynch.AudioHelper;
import com.gallevan.speechsynch.TTsHelper;
import com.gallevan.speechsynch.tts.SpeechListener;

/**
 * Plays the screen's text through AudioHelper, and lets other apps drive the speech engine over
 * ISpeakInterface.
 */
public class SpeakService extends Service {
    private static final String TAG = "SpeakService";
    // 调用方的回调，init() 时设置
    private ISpeechListener mSpeechListener = null;

    /**
     * Lets a lambda that throws RemoteException be handed to callListener.
     */
    private interface RemoteCall {
        void run() throws RemoteException;
    }

    /**
     * Runs one listener call and logs a RemoteException instead of throwing it, so a caller whose
     * binder has died does not break the engine callback that triggered the call. Only
     * RemoteException is caught, and the lambdas dereference mSpeechListener, so they rely on init
     * having set it.
     */
    private void callListener(RemoteCall call) {
        try {
            call.run();
        } catch (RemoteException e) {
            Log.e(TAG, "ISpeechListener call failed", e);
        }
    }

    /**
     * Hands each engine callback on to the caller's ISpeechListener.
     */
    final SpeechListener speechListener = new SpeechListener() {
        @Override
        public void onSynthesizeStart(String utteranceId) {
            callListener(() -> mSpeechListener.onSynthesizeStart(utteranceId));
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int sonUtteranceId) {
            // SpeakServiceTest expects a change the caller makes to data to show in this array
            // after the call returns.
            callListener(() -> mSpeechListener.onSynthesizeDataArrived(utteranceId, data, sonUtteranceId));
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            callListener(() -> mSpeechListener.onSynthesizeFinish(utteranceId));
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            callListener(() -> mSpeechListener.onSpeechStart(utteranceId));
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            callListener(() -> mSpeechListener.onSpeechProgressChanged(utteranceId, progress));
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            callListener(() -> mSpeechListener.onSpeechFinish(utteranceId));
        }

        @Override
        public void onError(String utteranceId, String error, int errorCode) {
            callListener(() -> mSpeechListener.onError(utteranceId, error, errorCode));
        }
    };

    /**
     * The binder handed to bound callers; calls from another process arrive on binder threads, not
     * the main thread.
     */
    private final ISpeakInterface.Stub mBinder = new ISpeakInterface.Stub() {
        @Override
        public void init(ISpeechListener listener) {
            // Set before TTsHelper.init so any callback from the engine already finds the caller's
            // listener.
            mSpeechListener = listener;
            // The credentials are read from string resources on every init call.
            TTsHelper.getInstance().init(SpeakService.this, speechListener,
                    getString(R.string.tts_app_id), getString(R.string.tts_app_key), getString(R.string.tts_secret_key));
        }

        @Override
        public void speak(String text, String voiceName) {
            // The status that TTsHelper.speak returns is not passed back, so a remote caller
            // cannot see a not-initialised answer through this method.
            TTsHelper.getInstance().speak(text, voiceName);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started once per service with a null second argument; the tests start it the same way
        // before any play call.
        AudioHelper.get().start(this, null);
        // 注册界面的点击回调，把文字交给 AudioHelper 排队播放
        MainActivity.setAudioHelperClick(new MainActivity.AudioHelperClick() {
            @Override
            public void onClick(String text) {
                // Only queues the text; MainActivityTest expects an empty field to produce no
                // AudioHelper or ExoPlayer log at all.
                AudioHelper.get().play(text);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, so all callers share one mSpeechListener and the last
        // init wins.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stops playback and releases the engine before super.onDestroy; the tests run this
        // through controller.destroy.
        AudioHelper.get().stop();
        TTsHelper.getInstance().release();
        super.onDestroy();
    }
}
