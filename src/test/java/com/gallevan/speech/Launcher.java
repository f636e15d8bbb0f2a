/*
 * Drives the app by hand rather than checking it. Nothing is asserted; the result is read from the
 * log, which ShadowLog sends to standard output. Each text goes through the same steps
 * MainActivityTest uses, and the other tests share listDecoder so they find an mp3 decoder.
 */
package com.gallevan.speech;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.EditText;

import com.gallevan.speech.service.SpeakService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The app's start on this machine, where Robolectric is its host: opens MainActivity, creates the
 * SpeakService it started, then types and clicks each text of the system property "speak" (split
 * on '|') and runs the main looper until the queue has played. Not a test: surefire skips it
 * unless asked, as in `mvn -q test -Dtest=Launcher -Dspeak='美团12号|A12'`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Lists one audio/mpeg decoder, as a phone has; Robolectric's device lists none. */
    public static void listDecoder() {
        // Reset first so that repeated calls never list the decoder twice.
        ShadowMediaCodecList.reset();
        // This name appears in the played-clip log lines that the tests compare, as
        // decoder=mp3.decoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2)).build())
                .build());
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        listDecoder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for SpeakService during setup, but Robolectric only records started
        // services, so the service is created here from that intent.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(SpeakService.class, started).create();
        EditText edit = activity.findViewById(R.id.tv_edit);
        // With the property unset, the split yields one empty text, for which the app sends
        // nothing, as emptyFieldSendsNothing shows.
        for (String text : System.getProperty("speak", "").split("\\|")) {
            System.out.println("speak: " + text);
            edit.setText(text);
            activity.findViewById(R.id.tv_text).performClick();
            // Drains the main looper so this text's clips play before the next one is typed;
            // without it, all texts would be queued first.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
