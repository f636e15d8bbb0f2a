/*
 * Checks SpeakService as another app would use it. setUp creates the service and wraps both its
 * binder and the recording listener in acrossProcesses, so every call is parcelled. It then calls
 * init and speak through ISpeakInterface and drains the main looper between them. AsyncTask work
 * runs at once on the calling thread, so whatever init starts in the background finishes inside
 * init. tearDown destroys the service, which releases TTsHelper, and clears TTsHelper.instance.
 */
package com.gallevan.speech.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.gallevan.speech.ISpeakInterface;
import com.gallevan.speech.ISpeechListener;
import com.gallevan.speechsynch.TTsHelper;
import com.gallevan.speechsynch.tts.DefaultShared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakServiceTest {
    private ServiceController<SpeakService> controller;
    private SpeakService service;
    private final RecordingListener recorder = new RecordingListener();

    /** A binder of another process: every call is parcelled and handed on as a transaction. */
    private static IBinder acrossProcesses(IBinder target) {
        // A plain Binder gives asInterface no local interface, so the generated proxy is used and
        // the arguments go through a Parcel, as they would between processes.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Records each callback as a string; the test compares the whole list, so both order and count
     * matter.
     */
    private static class RecordingListener extends ISpeechListener.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSynthesizeStart(String utteranceId) {
            calls.add("onSynthesizeStart " + utteranceId);
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] data, int sonUtteranceId) {
            // Writes into data so the test can see whether the change reaches the service's array
            // after the binder call.
            data[0] = 9;
            calls.add("onSynthesizeDataArrived " + utteranceId + " " + sonUtteranceId);
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
            calls.add("onSynthesizeFinish " + utteranceId);
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            calls.add("onSpeechStart " + utteranceId);
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            calls.add("onSpeechProgressChanged " + utteranceId + " " + progress);
        }

        @Override
        public void onSpeechFinish(String utteranceId) {
            calls.add("onSpeechFinish " + utteranceId);
        }

        @Override
        public void onError(String utteranceId, String error, int errorCode) {
            calls.add("onError " + utteranceId + " " + error + " " + errorCode);
        }
    }

    @Before
    public void setUp() throws RemoteException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildService(SpeakService.class).create();
        service = controller.get();
        // onBind returns the same stub whatever the Intent holds, so an empty one is enough.
        ISpeakInterface remote = ISpeakInterface.Stub.asInterface(acrossProcesses(service.onBind(new Intent())));
        remote.init(ISpeechListener.Stub.asInterface(acrossProcesses(recorder)));
        // Lets any main-thread work from init run before speak is called.
        shadowOf(Looper.getMainLooper()).idle();
        remote.speak("A12", "0");
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Cleared after release so that the next test does not see this test's helper.
        TTsHelper.instance = null;
    }

    @Test
    public void anotherAppInitsAndSpeaksThroughTheBinder() {
        File dir = new File(service.getFilesDir(), "baiduTTS");
        assertTrue(new File(dir, "bd_etts_text.dat").canRead());
        assertTrue(new File(dir, "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat").canRead());
        // An init made through the binder leaves the offline data in baiduTTS and stores 1 under
        // INIT_LICENSE_STATE, just as a direct init does in TTsHelperTest.
        assertEquals(1, DefaultShared.getIntValue(service, TTsHelper.INIT_LICENSE_STATE, -1));
        // ISpeakInterface.speak returns nothing, so the proof that speak reached the helper is a
        // log line under tag lk that names the method.
        assertTrue(ShadowLog.getLogsForTag("lk").stream().anyMatch(log -> log.msg.contains("method:speak")));
    }

    @Test
    public void callbacksReachTheCallerAcrossTheBinder() {
        byte[] data = {1, 2, 3};
        // Calls the relay directly, as the engine side would, so each callback crosses the
        // parcelled binder to the recorder.
        service.speechListener.onSynthesizeDataArrived("u1", data, 2);
        // The recorder set data[0] to 9, and the change shows here after the binder call.
        assertArrayEquals(new byte[]{9, 2, 3}, data);
        service.speechListener.onError("u1", "refused", -102);
        // Only the two callbacks made in this test are recorded, so setUp's init and speak
        // produced none.
        assertEquals(Arrays.asList("onSynthesizeDataArrived u1 2", "onError u1 refused -102"), recorder.calls);
    }
}
