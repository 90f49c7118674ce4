// Stand-in for PlayerBase's PlayerConfig (com.kk.taurus.playerbase): global switches read by the stand-in BaseVideoView.
// The stand-in has no network event producer, so that switch changes nothing.
package com.kk.taurus.playerbase.config;

public class PlayerConfig {
    private static boolean playRecord;

    public static void setUseDefaultNetworkEventProducer(boolean use) {}

    /** When on, BaseVideoView remembers each source's position and continues from it. */
    public static void playRecord(boolean open) { playRecord = open; }

    public static boolean isPlayRecordOpen() { return playRecord; }
}
