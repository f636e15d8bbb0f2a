/*
 * Exercises AudioHelper's queue directly. play only queues text, and the clips are played, and
 * logged under ExoPlayer's tag, when the main looper runs. Each test lists the mp3 decoder, or
 * starts with none in the error case, plays some texts and compares the played lines with names
 * and speeds built by clip. setUp starts the helper and tearDown stops it, so no queue survives a
 * test.
 */
package com.gallevan.speechsynch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallevan.speech.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {
    private final AudioHelper audioHelper = AudioHelper.get();

    @Before
    public void setUp() {
        audioHelper.start(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        audioHelper.stop();
    }

    private static List<String> played() {
        return ShadowLog.getLogsForTag("ExoPlayer").stream().map(log -> log.msg).toList();
    }

    /**
     * Builds an expected log line; clip("A", "1.3") gives the line for A.mp3 at speed 1.3, decoded
     * by mp3.decoder.
     */
    private static String clip(String name, String speed) {
        return "play file:///android_asset/" + name + ".mp3 speed=" + speed + " decoder=mp3.decoder";
    }

    private static List<String> audioHelperLogs() {
        return ShadowLog.getLogsForTag("AudioHelper").stream().map(log -> log.msg).toList();
    }

    @Test
    public void keywordNumberAndPerCharacterTextsPlayInQueueOrder() {
        Launcher.listDecoder();
        audioHelper.play("美团12号");
        audioHelper.play("A12");
        // Nothing is played until the looper runs.
        assertTrue(played().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Keyword-and-number text plays two clips at 1.0, while other text plays one clip per
        // character at 1.3, so A12 gives A, 1 and 2.
        assertEquals(Arrays.asList(clip("tx请美团", "1.0"), clip("tx12", "1.0"),
                clip("A", "1.3"), clip("1", "1.3"), clip("2", "1.3")), played());
    }

    @Test
    public void textWithNoClipEndsAndTakePlaysItsOwnClip() {
        Launcher.listDecoder();
        audioHelper.play("你好");
        audioHelper.play("取1");
        shadowOf(Looper.getMainLooper()).idle();
        // The first text plays no clip, yet the queue still moves on, and the second text plays
        // one clip per character.
        assertEquals(Arrays.asList(clip("取", "1.3"), clip("1", "1.3")), played());
    }

    @Test
    public void itemErrorAdvancesQueueOnce() {
        ShadowMediaCodecList.reset();
        audioHelper.play("A1");
        audioHelper.play("B2");
        audioHelper.play("C3");
        // A1 finds no decoder and fails; a decoder is listed before B2 is played. A second advance
        // would start C3 beside B2.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Both player-error callbacks are logged for A1, yet after the looper runs B2 and C3 each
        // play exactly once and in order.
        assertTrue(audioHelperLogs().contains("onPlayerErrorChanged() "));
        assertTrue(audioHelperLogs().contains("onPlayerError() "));
        // Listed only after the failure, so B2 and C3 can be decoded.
        Launcher.listDecoder();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(clip("B", "1.3"), clip("2", "1.3"), clip("C", "1.3"), clip("3", "1.3")), played());
    }

    @Test
    public void stopDropsQueuedTextsAndPlayTakesNewText() {
        Launcher.listDecoder();
        audioHelper.play("A1");
        audioHelper.play("B2");
        // Runs one task, so that only A1's first clip starts.
        shadowOf(Looper.getMainLooper()).runOneTask();
        audioHelper.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // stop dropped A1's second clip and the whole of B2.
        assertEquals(Arrays.asList(clip("A", "1.3")), played());
        audioHelper.play("C3");
        shadowOf(Looper.getMainLooper()).idle();
        // After stop, play still accepts new text without another start call.
        assertEquals(Arrays.asList(clip("A", "1.3"), clip("C", "1.3"), clip("3", "1.3")), played());
    }
}
