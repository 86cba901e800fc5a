/*
 * Plays one video path on this view's surface through a MediaPlayer that it creates, owns and
 * frees. openVideo releases any existing player and creates a new one, wiring internal listeners
 * that track the prepared flag and the play state before forwarding to the caller's listeners,
 * then prepares it asynchronously. start, pause and isPlaying act only once prepared is true.
 * openVideo and the surface callbacks share surfaceReady, so the player gets the display whichever
 * happens first. The prepared and error callbacks call the caller's listeners without a null
 * check, so those two listeners are expected to be set before a path is opened.
 */
package com.torratra.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that plays one video file or URL with a MediaPlayer. setVideoPath opens the player
 * and prepares it in the background; the prepared listener then usually calls start(). release()
 * frees the player, and reOpen() opens the same path again.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /** Told when playback starts or stops. */
    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    /**
     * The player is null when none is open, either never opened or released; isRelease reports
     * exactly this.
     */
    private MediaPlayer mediaPlayer;
    private String videoPath;
    private boolean surfaceReady;
    /**
     * Prepared is true only from onPrepared until the next open or release. It guards the player
     * calls that a MediaPlayer rejects before preparation.
     */
    private boolean prepared;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private OnPlayStateListener onPlayStateListener;

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.onInfoListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        this.onPlayStateListener = l;
    }

    /** Plays this file path or URL: any current player is released and a new one prepared. */
    public void setVideoPath(String path) {
        this.videoPath = path;
        openVideo();
    }

    /** Opens the last path again, after release(). */
    public void reOpen() {
        // With no path ever set, openVideo returns at once and nothing happens.
        openVideo();
    }

    /** True when there is no player (never opened, or released). */
    public boolean isRelease() {
        return mediaPlayer == null;
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // Releasing first keeps at most one player alive, and tells the play-state listener if the
        // old one was playing.
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is set before forwarding, so a start() call made inside the caller's
                // onPrepared passes the prepared check.
                prepared = true;
                onPreparedListener.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyPlayState(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyPlayState(false);
                // The caller's return value decides the outcome: false makes the player go on to
                // call the completion listener, as MediaPlayer does.
                return onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info events are reported as unhandled when no listener is set.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(videoPath);
            // If the surface does not exist yet, surfaceCreated attaches it once it appears.
            if (surfaceReady) {
                player.setDisplay(getHolder());
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (Exception e) {
            // A path that cannot be opened is reported like a playback error
            release();
            onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Skipping an already playing player keeps the play-state listener from hearing a second
        // true.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyPlayState(true);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyPlayState(false);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer == null || !prepared) {
            return false;
        }
        try {
            // A player in a state where isPlaying is not allowed throws IllegalStateException;
            // that case counts as not playing.
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops and frees the player. */
    public void release() {
        if (mediaPlayer != null) {
            // The playing state is read before reset, because afterwards it can no longer be
            // asked; the listener hears false only if playback was actually running.
            boolean wasPlaying = isPlaying();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
            if (wasPlaying) {
                notifyPlayState(false);
            }
        }
    }

    /** Sets the player's volume, 0 to 1. */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // The same value applies to both channels; it scales the player's output on top of the
            // stream volume.
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** The music stream's volume as a fraction of its maximum. */
    public static float getSystemVolumn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // For example, a level of 7 out of a maximum of 15 gives about 0.467.
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Follows a volume key: the player takes the volume the music stream will have once the
     * system has handled the key.
     */
    public void dispatchKeyEvent(Context context, KeyEvent event) {
        // Only key-down counts, so one press moves the volume one step and the matching key-up is
        // ignored.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            // The new level is predicted and clamped to 0..max. For example, volume up at 15 of 15
            // stays 15 and sets 1.0, and any key other than volume up or down changes nothing.
            current = Math.min(max, current + 1);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            current = Math.max(0, current - 1);
        } else {
            return;
        }
        setVolume(current / (float) max);
    }

    private void notifyPlayState(boolean isPlaying) {
        if (onPlayStateListener != null) {
            onPlayStateListener.onStateChanged(isPlaying);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is recorded so that a player opened later attaches the display itself.
        surfaceReady = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mediaPlayer != null) {
            // The player is detached from the surface as it goes away, and is reattached in
            // surfaceCreated if it still exists then.
            mediaPlayer.setDisplay(null);
        }
    }
}
