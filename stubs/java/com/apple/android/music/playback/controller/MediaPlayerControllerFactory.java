// Stand-in for MusicKit's MediaPlayerControllerFactory (com.apple.android.music.playback): makes a local player that plays
// each item as a PREVIEW_DURATION_MS preview in real time (no audio) on the main looper and reports to its listeners there.
package com.apple.android.music.playback.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.apple.android.music.playback.model.MediaPlayerException;
import com.apple.android.music.playback.model.PlaybackState;
import com.apple.android.music.playback.model.PlayerQueueItem;
import com.apple.android.sdk.authentication.TokenProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerControllerFactory {
    private static final long PREVIEW_DURATION_MS = 30_000;

    /**
     * Both arguments are ignored, so no tokens are requested or checked, unlike MusicKit's player,
     * which needs them to play catalog items.
     */
    public static MediaPlayerController createLocalController(Context context, TokenProvider tokenProvider) {
        return new LocalController();
    }

    private static final class LocalController implements MediaPlayerController {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Listener> listeners = new CopyOnWriteArrayList<>();
        private final Runnable end = this::itemEnded;
        private volatile PlayerQueueItem item;
        private volatile long duration;
        private volatile int state = PlaybackState.STOPPED;
        private volatile long position;
        private volatile long startedAt;

        @Override public void addListener(Listener l) { listeners.add(l); }

        @Override public void removeListener(Listener l) { listeners.remove(l); }

        @Override
        public void prepare(String storeId, boolean playWhenReady) {
            handler.post(() -> {
                handler.removeCallbacks(end);
                // Only a null or empty id fails here; any other string is accepted as an item,
                // where MusicKit reports a playback error for an id it cannot find in the catalog.
                if (storeId == null || storeId.isEmpty()) {
                    for (Listener l : listeners) l.onPlaybackError(this, new MediaPlayerException("no catalog item for store id"));
                    return;
                }
                PlayerQueueItem old = item;
                item = new PlayerQueueItem(storeId);
                // Every item lasts the same fixed preview length, where MusicKit reports the
                // duration of the item it loaded.
                duration = PREVIEW_DURATION_MS;
                position = 0;
                if (state != PlaybackState.STOPPED) setState(PlaybackState.STOPPED);
                List<PlayerQueueItem> queue = Collections.singletonList(item);
                for (Listener l : listeners) {
                    l.onPlaybackQueueChanged(this, queue);
                    l.onCurrentItemChanged(this, old, item);
                    l.onBufferingStateChanged(this, true);
                }
                PlayerQueueItem buffered = item;
                handler.post(() -> {
                    if (item != buffered) return;
                    for (Listener l : listeners) l.onMetadataUpdated(this, buffered);
                    if (playWhenReady) play();
                    for (Listener l : listeners) l.onBufferingStateChanged(this, false);
                });
            });
        }

        @Override
        public void play() {
            if (Looper.myLooper() != handler.getLooper()) { handler.post(this::play); return; }
            if (item == null || state == PlaybackState.PLAYING) return;
            if (position >= duration) position = 0;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, duration - position);
            setState(PlaybackState.PLAYING);
        }

        @Override
        public void pause() {
            if (Looper.myLooper() != handler.getLooper()) { handler.post(this::pause); return; }
            if (state != PlaybackState.PLAYING) return;
            position = currentPosition();
            handler.removeCallbacks(end);
            setState(PlaybackState.PAUSED);
        }

        @Override
        public void stop() {
            if (Looper.myLooper() != handler.getLooper()) { handler.post(this::stop); return; }
            handler.removeCallbacks(end);
            position = 0;
            if (state != PlaybackState.STOPPED) setState(PlaybackState.STOPPED);
        }

        @Override
        public void seekToPosition(long positionMs) {
            if (Looper.myLooper() != handler.getLooper()) { handler.post(() -> seekToPosition(positionMs)); return; }
            position = Math.max(0, Math.min(positionMs, duration));
            if (state == PlaybackState.PLAYING) {
                startedAt = SystemClock.uptimeMillis();
                handler.removeCallbacks(end);
                handler.postDelayed(end, duration - position);
            }
            for (Listener l : listeners) l.onPlaybackStateUpdated(this);
        }

        private long currentPosition() {
            if (state != PlaybackState.PLAYING) return position;
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }

        @Override public long getDuration() { return duration; }

        @Override public int getPlaybackState() { return state; }

        @Override
        public String getCurrentContainerStoreId() {
            PlayerQueueItem current = item;
            return current == null ? null : current.getStoreId();
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
            item = null;
            state = PlaybackState.STOPPED;
        }

        private void itemEnded() {
            position = duration;
            setState(PlaybackState.STOPPED);
            for (Listener l : listeners) l.onItemEnded(this, item, duration);
        }

        private void setState(int newState) {
            int old = state;
            state = newState;
            for (Listener l : listeners) l.onPlaybackStateChanged(this, old, newState);
        }
    }
}
