// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, old 2.x API): not served by the registry
// (the served releases 2.14.2/2.19.1 dropped this API). Written from the callers in tsco.app.tv.shop;
// playback is handed on to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one MediaPlayer. Create it on the main thread: MediaPlayer then delivers its callbacks
 * there, so listeners are called on the main thread too.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaSource mediaSource;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Replaces whatever was loaded; reports STATE_BUFFERING, then STATE_READY once prepared. */
    public void prepare(MediaSource source) {
        mediaSource = source;
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(context, source.getUri());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(new ExoPlaybackException("Cannot play " + source.getUri(), e));
        }
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        setState(STATE_READY);
        if (prepared && playWhenReady) {
            mp.start();
        }
    }

    /** Before prepare this only stores the flag; once ready it starts or pauses playback. */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared || playbackState != STATE_READY) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** The source last given to prepare, or null. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /** Safe in any state; a pending prepare is cancelled. */
    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        } else if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        prepared = false;
        setState(STATE_IDLE);
    }

    /** Ignored until prepared. */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** The MediaPlayer's current position; 0 when nothing is prepared. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Frees the MediaPlayer; the player is not used after this. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        prepared = false;
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
