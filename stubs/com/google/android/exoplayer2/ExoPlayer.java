/*
 * Stand-in for ExoPlayer 2's player, which no registry here serves; it renders no sound. prepare()
 * with play-when-ready takes the items in order: for each it asks the renderers factory's
 * MediaCodecSelector for a decoder of the clip's MIME type and opens the clip, then logs it with the
 * speed and the decoder's name. A clip with no decoder or no file ends the playback with an error.
 * Callbacks come on the main looper, none after stop() or release().
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer {
    private static final String TAG = "ExoPlayer";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Context context;
    private final DefaultRenderersFactory renderersFactory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private boolean playWhenReady;
    private boolean playing;
    private float speed = 1f;

    public static final class Builder {
        private final Context context;
        private final DefaultRenderersFactory renderersFactory;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context, renderersFactory);
        }
    }

    private ExoPlayer(Context context, DefaultRenderersFactory renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void clearMediaItems() {
        mediaItems.clear();
    }

    /**
     * resetPosition is ignored in this stub, while ExoPlayer uses it to keep or reset the
     * position.
     */
    public void setMediaItems(List<MediaItem> items, boolean resetPosition) {
        mediaItems.clear();
        mediaItems.addAll(items);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Speed is only stored for the log here; unlike ExoPlayer, nothing plays faster or slower.
     */
    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Playback starts only if setPlayWhenReady(true) came before prepare(); ExoPlayer also starts
     * when it is set afterwards.
     */
    public void prepare() {
        if (playWhenReady && !mediaItems.isEmpty()) {
            handler.post(() -> playItem(0));
        }
    }

    /**
     * Unlike ExoPlayer, stopping while playing sends no onIsPlayingChanged(false) here.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
    }

    public void release() {
        stop();
        listeners.clear();
    }

    /** Plays one clip, then posts the next one, or the end after the last. */
    private void playItem(int index) {
        String uri = mediaItems.get(index).uri;
        String decoder;
        try {
            decoder = openClip(uri);
        } catch (PlaybackException error) {
            playing = false;
            for (Player.Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerErrorChanged(error);
                listener.onPlayerError(error);
            }
            return;
        }
        Log.i(TAG, "play " + uri + " speed=" + speed + " decoder=" + decoder);
        handler.post(index + 1 < mediaItems.size() ? () -> playItem(index + 1) : this::ended);
        if (!playing) {
            playing = true;
            for (Player.Listener listener : new ArrayList<>(listeners)) {
                listener.onIsPlayingChanged(true);
            }
        }
    }

    private void ended() {
        playing = false;
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onIsPlayingChanged(false);
            listener.onPlaybackStateChanged(Player.STATE_ENDED);
        }
    }

    /** Finds a decoder for the clip and opens it; answers the decoder's name. */
    private String openClip(String uri) throws PlaybackException {
        // The MIME type comes only from an .mp3 suffix, and only app assets are opened, unlike
        // ExoPlayer, which detects the format and reads other URIs.
        String mimeType = uri.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        List<MediaCodecInfo> decoders;
        try {
            decoders = renderersFactory.mediaCodecSelector.getDecoderInfos(mimeType, false, false);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            throw new PlaybackException("decoder query failed for " + mimeType, e);
        }
        if (decoders.isEmpty()) {
            throw new PlaybackException("no decoder for " + mimeType + ": " + uri, null);
        }
        try (InputStream clip = context.getAssets().open(uri.replace(ASSET_PREFIX, ""))) {
            return decoders.get(0).name;
        } catch (IOException e) {
            throw new PlaybackException("cannot open " + uri, e);
        }
    }
}
