/*
 * Plays audio files through one MediaPlayer that is created lazily and reused across calls. Both
 * play overloads check that the file exists, reporting through T.shortShow if it does not. They
 * then reset the player, set the new source and prepare asynchronously, and playback starts from
 * the prepared callback. stop releases the player and clears the field, so the next play builds a
 * new one.
 */
package com.renralin.aerodrum_base.record

import android.media.AudioManager
import android.media.MediaPlayer

import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.T

import java.io.File

class MusicPlayer {

    /**
     * Null until the first play and again after stop; both play overloads share it.
     */
    private var mMediaPlayer: MediaPlayer? = null

    fun play(path: String, recordPath: String? = Download.recordPath) {
        // This overload treats path as a bare name: with recordPath "/a" and path "x" it opens
        // "/a/x.mp3".
        val file = File(recordPath, "$path.mp3")
        if (!file.exists()) {
            T.shortShow("文件不存在")
            return
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        try {
            if (mMediaPlayer?.isPlaying!!) {
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
            }
            // reset runs every time because setDataSource needs the player back in its idle state,
            // even when nothing was playing.
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(file.path)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Playback does not begin here; start is called from onPrepared once asynchronous
            // preparation finishes.
            mMediaPlayer?.prepareAsync()
            mMediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    mMediaPlayer!!.start()
                }
            })
        } catch (e: Exception) {
            // Failures from setDataSource or preparation are printed and swallowed, leaving
            // nothing playing.
            e.printStackTrace()
        }
    }

    /**
     * Takes a full file path, so no directory or extension is added.
     */
    fun play(path: String) {
        val file = File(path)
        if (!file.exists()) {
            T.shortShow("文件不存在")
            return
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        try {
            if (mMediaPlayer?.isPlaying!!) {
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
            }
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(file.path)
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.prepareAsync()
            mMediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    mMediaPlayer!!.start()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer?.isPlaying!!) {
                mMediaPlayer?.stop()
            }
        }
        // Runs whether or not anything was playing; the ?. call skips it when no player exists.
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

}
