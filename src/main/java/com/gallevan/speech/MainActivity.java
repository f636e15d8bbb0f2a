/*
 * Screen that starts SpeakService, reads text typed into an edit field and, on a button press,
 * hands non-empty text to the statically registered AudioHelperClick. It also sets up an
 * AudioManager handle, a MediaPlayer and a streaming AudioTrack, and releases the player and the
 * track when the activity is destroyed.
 */
package com.gallevan.speech;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallevan.speech.service.SpeakService;
import com.gallevan.speechsynch.AudioHelper;

public class MainActivity extends Activity {
    private MediaPlayer mMediaPlayer = null;// 媒体播放器
    private final AudioHelper audioHelper = AudioHelper.get();// 播放音频助手
    /**
     * Static, so whatever setAudioHelperClick registers is shared by every instance of this
     * activity and outlives any single one.
     */
    private static AudioHelperClick audioHelperClick;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private AudioManager mAudioMgr = null;
    private AudioTrack audioTrack = null;

    public interface AudioHelperClick{
        void onClick(String text);
    }

    public static void setAudioHelperClick(AudioHelperClick audioHelperClick) {
        MainActivity.audioHelperClick = audioHelperClick;
    }
    private EditText tv_edit;
    private Button tv_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // startService rather than binding, so the service runs as a started service that does not
        // depend on a binding to this activity.
        Intent intentMsg = new Intent(this, SpeakService.class);
        startService(intentMsg);
        tv_edit = findViewById(R.id.tv_edit);
        tv_text = findViewById(R.id.tv_text);
        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tv_edit.getText().toString();
                // Empty input is ignored, so the handler only ever receives text with at least one
                // character.
                if (!TextUtils.isEmpty(text)) {
                    audioHelperClick.onClick(text);
                }
            }
        });

        initAudioManager();//初始化AudioTrack
    }
    /**
     * 初始化AudioTrack
     */
    private void initAudioManager() {
        mAudioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        mMediaPlayer = new MediaPlayer();
        createStreamModeAudioTrack();
    }
    /**
     * 播放流模式
     */
    private void createStreamModeAudioTrack() {
        if (audioTrack == null) {
            // Example: 8000 Hz, two channels and 16-bit samples make one second of audio 8000 × 2
            // × 2 = 32000 bytes. The buffer is the platform minimum for that format, and
            // MODE_STREAM expects data to be written in chunks while it plays.
            int minBufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufSize, AudioTrack.MODE_STREAM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both objects are created in onCreate through initAudioManager, so they are non-null
        // here.
        mMediaPlayer.release();
        audioTrack.release();
    }




}
