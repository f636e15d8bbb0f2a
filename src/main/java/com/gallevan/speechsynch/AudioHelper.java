/*
 * Plays queued announcement texts one after another through ExoPlayer, with each text held by an
 * ExoItem that owns its own player. play() appends to mItemQueue and starts the head only when it
 * is the sole entry, so the head is the item playing. When a player ends or reports an error,
 * ExoItem.stop() releases it and fires the EXOItemListener once, which polls the finished head and
 * plays the next one. Each text becomes a list of asset mp3 clips: a keyword clip plus a number
 * clip for letter-free texts that match, or clips picked per character by oldSwitchChar otherwise.
 * start() must run before the first play(), since every player is built from mContext.
 */
package com.gallevan.speechsynch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gallevan.speechsynch.audio.MediaCodeUtil2;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioHelper {
    private final String TAG = "AudioHelper";
    /**
     * The head is the item now sounding and the entries behind it wait. stop() empties it all at
     * once; loopPlay() removes one entry at a time.
     */
    private Queue<ExoItem> mItemQueue = new LinkedList<>();
    /**
     * Set by start() and read in initExoplayer(), so it must be set before the first play() builds
     * a player.
     */
    private Context mContext = null;
    private AudioListener mAudioListener = null;

    /**
     * Holder class: the single AudioHelper is created when get() first touches this class, through
     * Java class initialisation.
     */
    private static class AudioHelperInstance {
        protected static AudioHelper audioHelper = new AudioHelper();
    }

    public static AudioHelper get() {
        return AudioHelperInstance.audioHelper;
    }

    private AudioHelper() {
    }

    /**
     * 初始化
     */
    public void start(Context context, AudioListener audioListener) {
        mContext = context;
        mAudioListener = audioListener;
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void play(String text) {
        // Only a text added to an empty queue starts at once; later texts wait until loopPlay()
        // reaches them. Example: play("A") then play("B") while A plays leaves size 2, so B is not
        // started here.
        mItemQueue.add(new ExoItem(text, listener));
        if (mItemQueue.size() == 1) {
            ExoItem exoItem = mItemQueue.peek();
            if (exoItem == null) {
                return;
            }
            exoItem.play();
        }
    }

    /**
     * Runs when the head item reports that it stopped: drops that head and plays the new head, if
     * there is one. It is reached only through listener.audioStop().
     */
    private void loopPlay() {
        mItemQueue.poll();
        ExoItem exoItem = mItemQueue.peek();
        if (exoItem == null) {
            return;
        }
        exoItem.play();
    }

    /**
     * Stops the playing item and drops the queued ones, so the queue takes new text again.
     */
    public void stop() {
        ExoItem exoItem = mItemQueue.peek();
        // The queue is cleared before the item stops because the item's stop() fires audioStop().
        // That call then finds an empty queue and returns, so no queued text starts after a stop.
        mItemQueue.clear();
        if (exoItem != null) {
            exoItem.stop();
        }
    }

    private class ExoItem {
        private ExoPlayer mExoPlayer;
        /**
         * Becomes true on the first stop(), so the queue advances once per item even when the end,
         * error and error-changed callbacks all call stop().
         */
        private boolean isEndPlay = false;
        // 优先使用MediaCodeUtil2查询解码器，查询失败时回退到MediaCodecUtil#getDecoderInfos().
        private final MediaCodecSelector BUG_PASS_SELECTOR = new MediaCodecSelector() {
            @Override
            public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
                try {
                    return MediaCodeUtil2.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                } catch (MediaCodeUtil2.DecoderQueryException e) {
                    return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
                }
            }
        };

        private final Player.Listener mListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Log.d(TAG, "onPlaybackStateChanged() " + playbackState);
                // Either STATE_ENDED or the value 10 counts as the end of this text and releases
                // the player.
                if (playbackState == Player.STATE_ENDED
                        || playbackState == 10) {
                    Log.d(TAG, "onPlaybackStateChanged() Player.STATE_ENDED");
                    stop();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Log.d(TAG, "onIsPlayingChanged() isPlaying = " + isPlaying);
            }


            @Override
            public void onPlayerError(PlaybackException error) {
                Log.e(TAG, "onPlayerError() ", error);
                stop();
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Log.e(TAG, "onPlayerErrorChanged() ", error);
                stop();
            }
        };

        private final EXOItemListener exoItemListener;
        public final String text;

        public ExoItem(String s, EXOItemListener listener) {
            this.exoItemListener = listener;
            this.text = s;
        }

        private void initExoplayer() {
            DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(mContext);
            rendererFactory.setMediaCodecSelector(BUG_PASS_SELECTOR);
            mExoPlayer = new ExoPlayer.Builder(mContext, rendererFactory).build();
            mExoPlayer.addListener(mListener);
        }

        public void stop() {
            Log.e(TAG, "[ExoItem] stop()");
            // audioStop() runs before this player is released, so the next item's play() starts
            // while this player still exists. The guard keeps a repeated call from skipping a
            // queued text.
            if (!isEndPlay && exoItemListener != null)
                exoItemListener.audioStop();
            isEndPlay = true;
            //释放Exoplayer
            if (mExoPlayer != null) {
                // Set to null after release so startExoPlayer() skips this player, and a later
                // play() on this item would build a fresh one.
                mExoPlayer.stop();
                mExoPlayer.release();
                mExoPlayer = null;
            }
        }

        public void play() {
            if (mExoPlayer == null) {
                initExoplayer();
            }
            Log.i(TAG, "[ExoItem] play() playing = " + mExoPlayer.isPlaying());
            // A repeated play() while this item is sounding does nothing, so the clips are not
            // reloaded mid-playback.
            if (mExoPlayer.isPlaying()) {
                return;
            }
            setText(text);
        }

        /**
         * 判断语句中有没有字母（英文的）
         *
         * @param speakStr
         * @return true 说明有字母 false说明无字母
         */
        private boolean matchString(String speakStr) {
            // matches() needs the whole string to fit, hence the leading and trailing .*; "A12号"
            // gives true and "12号" gives false. The pattern is compiled again on each call.
            String pattern = ".*[a-zA-Z]+.*";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(speakStr);
            return m.matches();
        }

        private void setText(String speakStr) {
            if (TextUtils.isEmpty(speakStr)) {
                return;
            }

            // Only letter-free texts may use the prerecorded path. Keywords are tried in this
            // order and the first one found picks the lead clip, so "美团12号取餐" takes the 美团 clip,
            // not the 取餐 one.
            if (!matchString(speakStr)) {
                List<MediaItem> startMediaItems = new ArrayList<>();
                if (speakStr.contains("美团")) {
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + "请美团" + ".mp3");
                    startMediaItems.add(mediaItem);
                } else if (speakStr.contains("饿了么")) {
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + "请饿了么" + ".mp3");
                    startMediaItems.add(mediaItem);
                } else if (speakStr.contains("小程序")) {
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + "请小程序" + ".mp3");
                    startMediaItems.add(mediaItem);
                } else if (speakStr.contains("堂食")) {
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + "请堂食" + ".mp3");
                    startMediaItems.add(mediaItem);
                } else if (speakStr.contains("取餐")) {
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + "请" + ".mp3");
                    startMediaItems.add(mediaItem);
                }
                int str2int = getStr2Int(speakStr);
                // Needs both a keyword clip and a number from 1 to 1000. Otherwise the text falls
                // through to oldParseSpeak().
                if (startMediaItems.size() > 0 && str2int > 0 && str2int <= 1000) {
                    // Example: "美团12号" gives the clips tx请美团.mp3 then tx12.mp3, played at normal
                    // speed 1.0.
                    MediaItem mediaItem = MediaItem.fromUri("file:///android_asset/tx" + str2int + ".mp3");
                    startMediaItems.add(mediaItem);
                    Log.d(TAG, "setText() startExoPlayer(mediaItemList)" + str2int);
                    startExoPlayer(false, startMediaItems);
                    return;
                }
            }
            //解析播放
            oldParseSpeak(speakStr);

        }


        private void oldParseSpeak(String string) {
            // split("") yields one-character strings, and each goes through oldSwitchChar.
            // Characters it maps to null are dropped, and the result plays at speed 1.3.
            String[] splitNums = string.split("");
            List<MediaItem> startMediaItems = new ArrayList<>();
            for (int i = 0; i < splitNums.length; i++) {
                MediaItem mediaItem = oldSwitchChar.switchChar(splitNums[i]);
                if (mediaItem != null) {
                    startMediaItems.add(mediaItem);
                }
            }
            startExoPlayer(true, startMediaItems);
        }

        private void startExoPlayer(boolean isSetSpeed, List<MediaItem> mediaItems) {
            // A text with no clip at all ends at once, so the queue moves on to the next text.
            if (mediaItems.isEmpty()) {
                stop();
            }
            // After stop() the player is null, so an empty list never reaches the player calls
            // below.
            if (!mediaItems.isEmpty() && mExoPlayer != null) {
                mExoPlayer.clearMediaItems();
                // Replacing the list with resetPosition true starts from the first clip.
                // playWhenReady then makes prepare() begin playback as soon as the clips load.
                mExoPlayer.setMediaItems(mediaItems, true);
                mExoPlayer.setPlayWhenReady(true);
                if (isSetSpeed) {
                    mExoPlayer.setPlaybackSpeed(1.3f);
                } else {
                    mExoPlayer.setPlaybackSpeed(1.f);
                }
                mExoPlayer.prepare();
            }
        }

        /**
         * 语音文字部分转换成数字
         *
         * @param str 文字
         * @return int 数字，没有可用数字时为 0
         */
        private int getStr2Int(String str) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(str);
            // Every non-digit is removed and the remaining digits are joined, so "3号桌12号" gives
            // "312". Only ASCII 0-9 count as digits.
            String num = m.replaceAll("").trim();
            Log.e(TAG, "getStr2Int() num = " + num);
            if (num.isEmpty()) {
                return 0;
            }
            // A digit run beyond int range, such as "99999999999", throws and yields 0, which
            // setText() treats as having no number.
            try {
                return Integer.parseInt(num);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }


    /**
     * Shared by every ExoItem. It returns at once when stop() has already cleared the queue;
     * otherwise it advances to the next text.
     */
    private EXOItemListener listener = new EXOItemListener() {
        @Override
        public void audioStop() {
            if (mItemQueue.isEmpty()) {
                return;
            }
            loopPlay();
        }
    };

    private interface EXOItemListener {
        void audioStop();
    }

    public interface AudioListener {
        void audioNext();

        void audioPlayEnd(String message, String utteranceId);
    }

}
