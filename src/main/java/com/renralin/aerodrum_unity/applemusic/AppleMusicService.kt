package com.renralin.aerodrum_unity.applemusic

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.apple.android.music.playback.controller.MediaPlayerController
import com.apple.android.music.playback.controller.MediaPlayerControllerFactory

/**
 * Owns the Apple Music player while the drum game is bound to it.
 */
class AppleMusicService : Service() {

    private lateinit var playerController: MediaPlayerController
    private val binder = MusicService()

    override fun onCreate() {
        super.onCreate()
        playerController = MediaPlayerControllerFactory.createLocalController(applicationContext, AppleMusicUtils.tokenProvider(this))
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        playerController.release()
        super.onDestroy()
    }

    inner class MusicService : Binder() {
        /**
         * Queues the catalog track and plays it once buffered; the duration is known from then on.
         */
        fun prepare(id: String) = playerController.prepare(id, true)

        fun play() = playerController.play()

        fun pause() = playerController.pause()

        fun stop() = playerController.stop()

        /**
         * Back to the start of the track.
         */
        fun seekToPosition() = playerController.seekToPosition(0)

        fun addListener(listener: MediaPlayerController.Listener) = playerController.addListener(listener)

        fun removeListener(listener: MediaPlayerController.Listener) = playerController.removeListener(listener)
    }
}
