// Stand-in for MusicKit's PlaybackState (com.apple.android.music.playback): the player state values (the app reads 1 as playing).
package com.apple.android.music.playback.model;

public final class PlaybackState {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;

    private PlaybackState() {}
}
