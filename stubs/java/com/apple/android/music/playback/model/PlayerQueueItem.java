// Stand-in for MusicKit's PlayerQueueItem (com.apple.android.music.playback): one catalog item in the play queue.
package com.apple.android.music.playback.model;

public class PlayerQueueItem {
    private final String storeId;

    public PlayerQueueItem(String storeId) { this.storeId = storeId; }

    public String getStoreId() { return storeId; }
}
