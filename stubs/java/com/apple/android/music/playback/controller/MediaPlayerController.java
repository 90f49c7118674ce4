// Stand-in for MusicKit's MediaPlayerController (com.apple.android.music.playback): the player and its Listener.
// Stand-in difference: prepare takes the catalog store id directly (the real one takes a queue provider builder).
package com.apple.android.music.playback.controller;

import com.apple.android.music.playback.model.MediaPlayerException;
import com.apple.android.music.playback.model.PlayerQueueItem;

import java.util.List;

public interface MediaPlayerController {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** Queues the catalog item with this store id; it starts playing once buffered if playWhenReady. */
    void prepare(String storeId, boolean playWhenReady);

    void play();

    void pause();

    void stop();

    void seekToPosition(long positionMs);

    long getDuration();

    int getPlaybackState();

    String getCurrentContainerStoreId();

    void release();

    interface Listener {
        void onPlayerStateRestored(MediaPlayerController controller);

        void onPlaybackStateChanged(MediaPlayerController controller, int previousState, int currentState);

        void onPlaybackStateUpdated(MediaPlayerController controller);

        void onBufferingStateChanged(MediaPlayerController controller, boolean buffering);

        void onCurrentItemChanged(MediaPlayerController controller, PlayerQueueItem previousItem, PlayerQueueItem currentItem);

        void onItemEnded(MediaPlayerController controller, PlayerQueueItem queueItem, long endPosition);

        void onMetadataUpdated(MediaPlayerController controller, PlayerQueueItem currentItem);

        void onPlaybackQueueChanged(MediaPlayerController controller, List<PlayerQueueItem> playbackQueueItems);

        void onPlaybackQueueItemsAdded(MediaPlayerController controller, int queueInsertionType, int containerType, int itemType);

        void onPlaybackError(MediaPlayerController controller, MediaPlayerException error);

        void onPlaybackRepeatModeChanged(MediaPlayerController controller, int currentRepeatMode);

        void onPlaybackShuffleModeChanged(MediaPlayerController controller, int currentShuffleMode);
    }
}
