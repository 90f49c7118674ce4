// Stand-in for MusicKit's PlayerQueueItem (com.apple.android.music.playback): one catalog item in the play queue.
package com.apple.android.music.playback.model;

public class PlayerQueueItem {
    private final long playbackQueueId;
    private final String storeId;

    public PlayerQueueItem(long playbackQueueId, String storeId) {
        this.playbackQueueId = playbackQueueId;
        this.storeId = storeId;
    }

    public long getPlaybackQueueId() { return playbackQueueId; }

    public String getStoreId() { return storeId; }
}
