/*
 * Checks the path from the screen to playback. setUp lists the mp3 decoder, starts MainActivity
 * and creates the SpeakService it asked for, whose onCreate registers the click callback. Each
 * test then types into the edit field, clicks the text view and drains the main looper. Played
 * clips are read from the ExoPlayer and AudioHelper log tags, and tearDown stops AudioHelper so
 * queued text cannot carry into the next test.
 */
package com.gallevan.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.gallevan.speech.service.SpeakService;
import com.gallevan.speechsynch.AudioHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Listed before the activity starts, so any decoder lookup sees the codec.
        Launcher.listDecoder();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(SpeakService.class, shadowOf(activity.getApplication()).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        AudioHelper.get().stop();
    }

    private void typeAndClick(String text) {
        ((EditText) activity.findViewById(R.id.tv_edit)).setText(text);
        activity.findViewById(R.id.tv_text).performClick();
        // The click only queues the text; the clips play when the looper runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedTextIsQueuedAndPlayed() {
        typeAndClick("堂食12号");
        // One typed text yields two clips in order, a keyword clip and then a number clip, both at
        // speed 1.0.
        assertEquals(Arrays.asList(
                        "play file:///android_asset/tx请堂食.mp3 speed=1.0 decoder=mp3.decoder",
                        "play file:///android_asset/tx12.mp3 speed=1.0 decoder=mp3.decoder"),
                ShadowLog.getLogsForTag("ExoPlayer").stream().map(log -> log.msg).toList());
    }

    @Test
    public void emptyFieldSendsNothing() {
        typeAndClick("");
        assertTrue(ShadowLog.getLogsForTag("AudioHelper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ExoPlayer").isEmpty());
    }
}
