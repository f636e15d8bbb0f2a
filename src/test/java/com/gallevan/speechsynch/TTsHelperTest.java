/*
 * Checks TTsHelper against the engine here, whose licence check refuses every key. init copies the
 * offline data and records the licence state, a second init deletes the licence file, speak
 * reports not-initialised both before and after init, and MessageListener passes every engine
 * callback on. Each test ends by releasing the helper and clearing its static instance, so the
 * next test starts uninitialised.
 */
package com.gallevan.speechsynch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.gallevan.speechsynch.tts.DefaultShared;
import com.gallevan.speechsynch.tts.MessageListener;
import com.gallevan.speechsynch.tts.SpeechListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTsHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // initTTs runs where init() is called, as if the background thread had finished at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TTsHelper.getInstance().release();
        TTsHelper.instance = null;
    }

    /**
     * Uses an empty app id and empty keys; draining the looper lets any result that initTTs posted
     * to the main thread run before the assertions.
     */
    private void init() {
        TTsHelper.getInstance().init(context, null, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initCopiesVoiceDataAndIsRefusedByLicence() throws Exception {
        init();
        for (String name : new String[]{"bd_etts_text.dat",
                "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat",
                "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"}) {
            assertTrue(name, new File(context.getFilesDir(), "baiduTTS/" + name).canRead());
        }
        // 1 is the value TTsHelper stores under INIT_LICENSE_STATE after this refused init.
        assertEquals(1, DefaultShared.getIntValue(context, TTsHelper.INIT_LICENSE_STATE, -1));

        File license = new File(context.getFilesDir(), "baidu_tts_license");
        // createNewFile returns true only when the file was absent, so this also shows that the
        // first init left no licence file.
        assertTrue(license.createNewFile());
        TTsHelper.getInstance().init(context, null, "", "", "");
        // No looper drain follows, so the deletion happens within the init call itself.
        assertFalse(license.exists());
    }

    @Test
    public void speakAnswersNotInitialisedThenTheEngineError() {
        // Answers -1 before any init.
        assertEquals(-1, TTsHelper.getInstance().speak("A12", "0"));
        init();
        // After init the answer comes from the engine, ERROR_NOT_INITIALIZED, instead of -1.
        assertEquals(SpeechSynthesizer.ERROR_NOT_INITIALIZED, TTsHelper.getInstance().speak("A12", "0"));
    }

    @Test
    public void messageListenerHandsEngineCallbacksOn() {
        List<String> calls = new ArrayList<>();
        MessageListener messageListener = new MessageListener();
        // A dynamic proxy records each method name with its arguments, so no hand-written
        // SpeechListener is needed; deepToString prints the byte array as [7].
        messageListener.setSpeechListener((SpeechListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SpeechListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.deepToString(args));
                    return null;
                }));
        messageListener.onSynthesizeStart("u1");
        messageListener.onSynthesizeDataArrived("u1", new byte[]{7}, 2);
        messageListener.onSynthesizeFinish("u1");
        messageListener.onSpeechStart("u1");
        messageListener.onSpeechProgressChanged("u1", 50);
        messageListener.onSpeechFinish("u1");
        // The SpeechError is split into its description and then its code, so the last entry reads
        // refused, -102.
        messageListener.onError("u1", new SpeechError(-102, "refused"));
        assertEquals(Arrays.asList("onSynthesizeStart[u1]", "onSynthesizeDataArrived[u1, [7], 2]",
                "onSynthesizeFinish[u1]", "onSpeechStart[u1]", "onSpeechProgressChanged[u1, 50]",
                "onSpeechFinish[u1]", "onError[u1, refused, -102]"), calls);
    }
}
