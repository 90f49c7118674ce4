/*
 * Loads short sound samples into a SoundPool and plays them on demand, choosing where each sample
 * comes from by the instrument type given to the constructor. load starts a background
 * HandlerThread and posts all loading to it. The load-complete callback counts successes, reloads
 * failed samples by name, and tells the main thread once every tracked sample has loaded while the
 * page is started. play runs on the same thread, so playback waits behind pending loads, and play
 * must follow load because load sets mHandler. stop unloads everything, clears state and replaces
 * the thread so load can run again.
 */
package com.renralin.music.audio.play

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.audio.play.GuitarSound2Piano
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class MusicPlay(private val soundType: Int) {

    companion object {
        private const val TAG = "MusicPlay"
        private const val MAX_SOUND_STREAMS = 6 //最多同时播放个数
        /**
         * These constants pick the branch in loadSound; any other type value falls through to the
         * guitar branch.
         */
        val SOUND_TYPE_PIANO = 1
        val SOUND_TYPE_DRUM = 2
        val SOUND_TYPE_RHYTHM = 3
        val SOUND_TYPE_ELECTRIC_GUITAR = 4
    }

    private var time: Long = 0
    private var volume = 1.0f //音量 0~1 对应 0~100%
    /**
     * True only while a play batch is running on the handler thread.
     */
    private var playState = AtomicBoolean(false)
    internal var isPageStart = AtomicBoolean(false)
    /**
     * Counts successful loads since the last stop and is compared against the number of tracked
     * names to detect completion.
     */
    internal var loadCount = AtomicInteger(0)
    internal var onLoadCompleteListener: (() -> Unit)? = null

    private var mHandlerThread = HandlerThread(TAG)
    private lateinit var mHandler: Handler
    // Written on the handler thread and read and cleared by stop() on the caller's.
    internal val mSoundIds: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    /**
     * Built on first use, which inside load happens on the handler thread.
     */
    internal val mSoundPool: SoundPool by lazy { createSoundPool() }

    private fun createSoundPool(): SoundPool {
        // On API 21 and up the builder is used; older versions use the deprecated constructor with
        // the same stream limit.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes =
                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            SoundPool.Builder()
                .setMaxStreams(MAX_SOUND_STREAMS)
                .setAudioAttributes(audioAttributes)
                .build()
        } else {
            SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }
    }

    fun load(soundFiles: List<String>, listener: (() -> Unit)? = null) {
        // A HandlerThread can be started only once, so load must be called at most once per
        // start; stop quits the thread and leaves a new one for the next load.
        mHandlerThread.start()
        mHandler = Handler(mHandlerThread.looper)
        onLoadCompleteListener = listener
        mHandler.post {
            mSoundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
                if (status == 0) {
                    loadCount.set(loadCount.get() + 1)
                    // Duplicate names share one map key, so the size counts distinct names. For
                    // example, with three names the third successful callback makes the count 3,
                    // which matches the size and posts the listener to the main thread.
                    if (isPageStart.get() && loadCount.get() == mSoundIds.size) {
                        Handler(Looper.getMainLooper()).post { onLoadCompleteListener?.invoke() }
                    }
                } else {
                    // A failed sample is found by its id and loaded again under the same name,
                    // which replaces its id in the map.
                    for (name in mSoundIds.keys) {
                        mSoundIds.get(name)?.let {
                            if (it == sampleId) {
                                loadSound(name)
                            }
                        }
                    }
                }
            }
            for (sound in soundFiles) {
                loadSound(sound)
            }
        }
    }

    internal fun loadSound(fileName: String) {
        // The name "0" is skipped here, and playSingle stays silent for it.
        if (fileName == "0") return
        when (soundType) {
            SOUND_TYPE_PIANO -> {
                val parent = Download.pianoSongPath
                // A numeric code is split into hundreds and remainder, so "305" passes 3 and 5; a
                // name that is not a number throws NumberFormatException.
                val soundName = GuitarSound2Piano.getPianoName(
                    fileName.toInt() / 100,
                    fileName.toInt() % 100
                ) + ".ogg"
                val ogg = File(parent, soundName)
                mSoundIds.put(fileName, mSoundPool.load(ogg.absolutePath, 1))
            }
            SOUND_TYPE_DRUM -> {
                // getIdentifier returns 0 when no raw resource has that name; nothing is stored
                // then, so playing that name shows the failure toast.
                val id = getRawId("d" + GuitarSound2Piano.getDrumName(
                    fileName.toInt() / 100,
                    fileName.toInt() % 100
                ))
                if (id != 0) {
                    mSoundIds.put(fileName, mSoundPool.load(BaseApplication.instance.applicationContext, id, 1))
                }
            }
            SOUND_TYPE_RHYTHM -> {
                val id = getRawId(fileName)
                if (id != 0) {
                    mSoundIds.put(fileName, mSoundPool.load(BaseApplication.instance.applicationContext, id, 1))
                }
            }
            else -> {
                // Guitar samples use the name as given with an upper-case .OGG suffix.
                val ogg = File(Download.guitarSongPath, "$fileName.OGG")
                mSoundIds.put(fileName, mSoundPool.load(ogg.absolutePath, 1))
            }
        }


    }


    private fun getRawId(name: String): Int {
        return BaseApplication.instance.applicationContext.resources.getIdentifier(
            name,
            "raw",
            BaseApplication.instance.applicationContext.packageName
        )
    }

    /**
     * 播放一组音效，space 大于 0 时按顺序间隔播放
     */
    fun play(soundFiles: List<String>, asc: Boolean = true, space: Long = 0L) {
        // Thread.sleep blocks the handler thread, so later posts wait until the whole batch
        // finishes.
        mHandler.post {
            playState.set(true)
            if (asc) {
                for (sound in soundFiles) {
                    playSingle(sound)
                    if (space > 0) {
                        Thread.sleep(space)
                    }
                }
            } else {
                // The reverse order plays every sample back to back and ignores space.
                if (soundFiles.isNotEmpty())
                    for (i in soundFiles.size - 1 downTo 0) {
                        playSingle(soundFiles[i])
                    }
            }
            playState.set(false)
        }
    }

    /**
     * 播放单个音效
     */
    private fun playSingle(sound: String) {
        Log.e(TAG, "播放音源$sound")
        if (mSoundIds.containsKey(sound)) {
            // Same volume on both channels, priority 1, no loop, normal rate.
            mSoundPool.play(mSoundIds.get(sound)!!, volume, volume, 1, 0, 1.0f)
        } else if (sound != "0") {
            T.shortShow(R.string.sound_failed)
        }
    }

    /**
     * 是否正在播放音效
     */
    fun isPlay(): Boolean {
        return playState.get()
    }


    fun start() {
        if (isPageStart.get()) {
            // Starting again clears everything first: all samples are unloaded and the thread is
            // quit, and the next load starts a new one.
            stop()
        }
        isPageStart.set(true)
    }

    fun stop() {
        // Samples are unloaded before the map is cleared, since the ids are only kept here.
        for (id in mSoundIds.values) {
            mSoundPool.unload(id)
        }
        onLoadCompleteListener = null
        loadCount.set(0)
        mSoundIds.clear()
        isPageStart.set(false)
        // quitSafely still runs messages that are already due, then drops later posts. A quit
        // thread can't start again, so the next load starts this new one.
        mHandlerThread.quitSafely()
        mHandlerThread = HandlerThread(TAG)
    }

}
