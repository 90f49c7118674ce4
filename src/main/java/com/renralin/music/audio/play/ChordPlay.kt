/*
 * Loads chord samples into one SoundPool and plays them on a background HandlerThread. Built-in
 * samples come from raw resources when init runs, while score-page samples come from files through
 * load(), and two maps turn a sound name into a SoundPool sample id. One shared load-complete
 * listener counts successful loads into loadCount and pageLoadCount. Once start() has marked a
 * page as open and every counted sound is ready, it notifies the main thread. start() and stop()
 * bracket a page, and stop() unloads that page's samples and resets the page counter.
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
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 1.加载资源
 * 2.播放和弦
 */
class ChordPlay {
    private val mHandlerThread by lazy { HandlerThread(TAG) }
    /**
     * The looper exists only after the thread has started, which initChords does before it first
     * posts here.
     */
    private val mHandler by lazy { Handler(mHandlerThread.looper) }
    private val mSoundPool: SoundPool by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            SoundPool.Builder().setMaxStreams(MAX_SOUND_STREAMS).setAudioAttributes(audioAttributes).build()
        } else {
            SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }
    }
    // Built-in chord sounds named "<string>0<fret>"
    private val mBaseSoundFiles by lazy {
        arrayListOf<String>().apply {
            // Six by seven loops give 42 names, for example i=2, j=3 yields "203".
            for (i in 1..6) {
                for (j in 0..6) {
                    this.add("${i}0$j")
                }
            }
        }
    }
    private var onLoadCompleteListener: (() -> Unit)? = null

    companion object {
        private const val MAX_SOUND_STREAMS = 6
        private const val COMMON_CHORD = 6
        private const val TAG = "ChordPlay"
        @JvmStatic
        val instance: ChordPlay by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChordPlay()
        }
    }

    @Volatile
    private var hasInitChords = false


    /**
     * Queues the built-in load on the first call only, and later calls return without doing
     * anything.
     */
    fun init() {
        if (!hasInitChords) {
            hasInitChords = true
            initChords()
        }
    }


    /**
     * Built-in names map to sample ids here, and page names map to ids in mPageSoundIds.
     */
    private val mSoundIds = hashMapOf<String, Int>()
    private val mPageSoundIds = hashMapOf<String, Int>()

    private var volume = 1f
    private var isPlay = AtomicBoolean(false);
    private fun initChords() {
        if (!mHandlerThread.isAlive) {
            mHandlerThread.start()
        }
        mHandler.post {
            // The listener is registered on the worker thread before any load is queued, so no
            // completion event comes in before it.
            mSoundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->
                if (status == 0) {
                    // Successes count toward loadCount until it equals the built-in map size, and
                    // after that they count as page loads, so with 42 built-ins loaded the 43rd
                    // success raises pageLoadCount.
                    if (loadCount.get() == mSoundIds.size) {
                        pageLoadCount.set(pageLoadCount.get() + 1)
                    } else {
                        loadCount.set(loadCount.get() + 1)
                    }
                    // Fires only while a page is started and both counts match their map sizes,
                    // and it is posted to the main looper.
                    if (isPageStart.get() && loadCount.get() == mSoundIds.size && pageLoadCount.get() == mPageSoundIds.size) {
                        Handler(Looper.getMainLooper()).post {
                            onLoadCompleteListener?.invoke()
                        }
                    }

                } else {
                    // Retry a built-in sound that failed to load
                    for (key in mSoundIds.keys) {
                        // Finds the failed sample's name by its id and queues it to load again.
                        if (mSoundIds[key] == sampleId) {
                            loadFromRaw(key)
                        }
                    }
                }
            }
            time = System.currentTimeMillis()
            for (soundFile in mBaseSoundFiles) {
                loadFromRaw(soundFile)
            }
        }
    }

    internal fun loadFromRaw(fileName: String) {
        try {
            // The raw resource name is "b" plus the sound name, for example "b203".
            val rawId = getRawId("b$fileName")
            // getIdentifier returns 0 when no such resource exists, and that name is then skipped
            // without an error.
            if (rawId != 0) {
                mSoundIds[fileName] = mSoundPool.load(BaseApplication.instance.applicationContext, rawId, 1)
            }
        } catch (e: Exception) {
            loadFromFile(fileName)
        }
    }

    /**
     * 加载 和弦 list
     */
    fun load(soundFiles: List<String>, listener: (() -> Unit)? = null) {
        // Each call replaces the listener, so only the latest caller is notified.
        onLoadCompleteListener = listener
        if (mSoundIds.size == 0) {
            init()
        }
        mHandler.post {
            // Snapshot used to tell whether this call queued any new page sound.
            val size = mPageSoundIds.size
            for (soundFile in soundFiles) {
                if (!mSoundIds.containsKey(soundFile) && !mPageSoundIds.containsKey(soundFile)) {
                    loadFromFile(soundFile)
                }
            }
            // If nothing new was queued and the built-ins are done, the listener runs right away
            // on the worker thread, not the main thread.
            if (loadCount.get() == mSoundIds.size && mPageSoundIds.size == size) {
                onLoadCompleteListener?.invoke()
            }
        }
    }

    /**
     * 直接加载文件
     */
    private fun loadFromFile(fileName: String) {
        if (!mSoundIds.containsKey(fileName)) {
            // Names that start with '7' load an .mp3 from skillSongPath, and others load an .OGG
            // from guitarSongPath; a missing file gets no id and is never counted.
            if (fileName.startsWith('7')) {
                val chordFile = File(Download.skillSongPath, "$fileName.mp3")
                if (chordFile.exists()) {
                    mPageSoundIds[fileName] = mSoundPool.load(chordFile.absolutePath, 1)
                }
            } else {
                val chordFile = File(Download.guitarSongPath, "$fileName.OGG")
                if (chordFile.exists()) {
                    mPageSoundIds[fileName] = mSoundPool.load(chordFile.absolutePath, 1)
                }

            }
        }


    }

    private fun getRawId(name: String): Int {
        val resources = BaseApplication.instance.applicationContext.resources
        return resources.getIdentifier(name, "raw", BaseApplication.instance.applicationContext.packageName)
    }

    private var time = 0L
    /**
     * With asc set, sounds play in list order, sleeping space ms between them and blocking the
     * worker thread; otherwise they play in reverse order with no gap.
     */
    fun play(soundFiles: List<String>, asc: Boolean, space: Long = 0, force: Int = 0) {
        mHandler.post {
            isPlay.set(true)
            if (asc) {
                for (soundFile in soundFiles) {
                    playSingle(soundFile, force)
                    if (space > 0) {
                        Thread.sleep(space)
                    }
                }
            } else {
                if (soundFiles.isNotEmpty()) {
                    for (i in soundFiles.size - 1 downTo 0) {
                        playSingle(soundFiles[i], force)
                    }
                }
            }
            isPlay.set(false)
        }
    }

    /**
     * 播放一个和弦
     */
    private fun playSingle(sound: String, force: Int) {
        Log.e(TAG, "播放音源$sound")
        // A force of 1..50 scales linearly, e.g. 25 gives 0.5. Above 50 it is clamped to 1, and 0
        // or less uses volume.
        val playVolume = if (force > 50) {
            1f
        } else if (force > 0) {
            force / 50f
        } else {
            volume
        }

        when {
            // Built-in ids are checked before page ids.
            mSoundIds.containsKey(sound) -> mSoundPool.play(mSoundIds[sound]!!, playVolume, playVolume, 1, 0, 1f)
            mPageSoundIds.containsKey(sound) -> {
                mSoundPool.play(mPageSoundIds[sound]!!, playVolume, playVolume, 1, 0, 1f)
            }
            // The name "0" is skipped silently, while any other unknown name shows a toast.
            sound != "0" -> {
                T.shortShow(R.string.sound_failed)
            }
            else -> {
            }
        }
    }

    fun isPlay(): Boolean {
        return isPlay.get()
    }

    /**
     * Counts queued sample ids, whether or not they have finished loading.
     */
    fun loadChordCount(): Int {
        return mSoundIds.size + mPageSoundIds.size
    }

    //乐谱页
    private val pageLoadCount = AtomicInteger(0)
    private val loadCount = AtomicInteger(0)
    private var isPageStart = AtomicBoolean(false)
    fun start() {
        // Starting again while a page is open first clears the previous page.
        if (isPageStart.get()) {
            stop()
        }
        isPageStart.set(true)
    }

    fun stop() {
        // Only page samples are unloaded, and built-ins and loadCount stay as they are.
        for (soundId in mPageSoundIds.values) {
            mSoundPool.unload(soundId)
        }
        onLoadCompleteListener = null
        pageLoadCount.set(0)
        mPageSoundIds.clear()
        isPageStart.set(false)
    }

    fun recycle() {
        // Queued tasks finish before the thread ends, and the lazily held pool and thread cannot
        // be used afterward.
        mHandlerThread.quitSafely()
        mSoundPool.release()
    }


}
