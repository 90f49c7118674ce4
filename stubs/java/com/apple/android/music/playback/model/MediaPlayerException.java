// Stand-in for MusicKit's MediaPlayerException (com.apple.android.music.playback): a playback error handed to listeners.
package com.apple.android.music.playback.model;

public class MediaPlayerException extends Exception {
    public MediaPlayerException(String message) { super(message); }
}
