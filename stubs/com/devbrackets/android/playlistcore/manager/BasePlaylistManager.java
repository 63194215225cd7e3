// Stand-in for playlistcore's playlist manager (the library is not served here): a small working
// replacement that plays a list of items one at a time with android.media.MediaPlayer and tells the
// registered listeners of each item, playback-state and progress change.
package com.devbrackets.android.playlistcore.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is concrete and plays items itself with one MediaPlayer on the main looper, whereas
 * playlistcore's BasePlaylistManager is abstract and starts a PlaylistServiceCore service that
 * does the playback.
 */
public class BasePlaylistManager<T extends PlaylistItem> implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener {
    private static final long PROGRESS_INTERVAL = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlaylistListener<T>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private List<T> items = new ArrayList<>();
    private int currentPosition = -1;
    private long id = -1;
    private MediaPlayer mediaPlayer;
    private boolean startPaused;
    private long seekOnPrepared;
    private PlaybackState stateAfterSeek;
    private PlaybackState playbackState = PlaybackState.STOPPED;
    private PlaylistItemChange<T> currentItemChange;
    private MediaProgress currentProgress;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /** The list is copied, so later changes to the caller's list leave the playlist as it is. */
    public void setParameters(List<T> items, int startIndex) {
        this.items = new ArrayList<>(items);
        currentPosition = startIndex;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** Plays the item at the current position from seekPosition (ms), or holds it paused there. */
    public void play(long seekPosition, boolean startPaused) {
        release();
        T item = items.get(currentPosition);
        this.startPaused = startPaused;
        seekOnPrepared = seekPosition;
        currentProgress = null;
        currentItemChange = new PlaylistItemChange<>(item, currentPosition < items.size() - 1, currentPosition > 0);
        for (PlaylistListener<T> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaylistItemChanged(item, currentItemChange.hasNext(), currentItemChange.hasPrevious());
        }
        setPlaybackState(PlaybackState.PREPARING);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(item.getMediaUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekOnPrepared > 0) {
            mp.seekTo((int) seekOnPrepared);
        }
        if (!startPaused) {
            mp.start();
        }
        setPlaybackState(startPaused ? PlaybackState.PAUSED : PlaybackState.PLAYING);
        updateProgress();
    }

    public void invokePausePlay() {
        if (playbackState == PlaybackState.PLAYING) {
            mediaPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
        } else if (playbackState == PlaybackState.PAUSED) {
            mediaPlayer.start();
            setPlaybackState(PlaybackState.PLAYING);
        } else if (playbackState == PlaybackState.STOPPED && currentPosition >= 0) {
            play(0, false);
        }
    }

    public void invokeNext() {
        if (currentPosition < items.size() - 1) {
            currentPosition++;
            play(0, false);
        }
    }

    public void invokePrevious() {
        if (currentPosition > 0) {
            currentPosition--;
            play(0, false);
        }
    }

    /** The seek itself starts with invokeSeekEnded, when the target is known. */
    public void invokeSeekStarted() {
    }

    /** Seeks to position (ms, kept within the item); SEEKING lasts until the player completes it. */
    public void invokeSeekEnded(long position) {
        if (playbackState != PlaybackState.PLAYING && playbackState != PlaybackState.PAUSED) {
            return;
        }
        stateAfterSeek = playbackState;
        setPlaybackState(PlaybackState.SEEKING);
        mediaPlayer.seekTo((int) Math.max(0, Math.min(position, mediaPlayer.getDuration())));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        setPlaybackState(stateAfterSeek);
        updateProgress();
    }

    /** Goes on to the next item, or stops after the last. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentPosition < items.size() - 1) {
            invokeNext();
        } else {
            stop();
        }
    }

    public void stop() {
        release();
        setPlaybackState(PlaybackState.STOPPED);
    }

    private void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setPlaybackState(PlaybackState state) {
        playbackState = state;
        handler.removeCallbacks(progressUpdater);
        if (state == PlaybackState.PLAYING) {
            handler.postDelayed(progressUpdater, PROGRESS_INTERVAL);
        }
        for (PlaylistListener<T> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    private void updateProgress() {
        currentProgress = new MediaProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(currentProgress);
        }
    }

    public void registerPlaylistListener(PlaylistListener<T> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<T> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public PlaylistItemChange<T> getCurrentItemChange() {
        return currentItemChange;
    }

    public PlaybackState getCurrentPlaybackState() {
        return playbackState;
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }
}
