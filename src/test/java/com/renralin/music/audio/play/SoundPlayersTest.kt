package com.renralin.music.audio.play

import android.media.SoundPool
import android.os.Looper
import com.renralin.aerodrum_base.utils.Download
import com.renralin.testing.waitFor
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The chord and accompaniment players that the guitar screens load their samples into. */
@RunWith(RobolectricTestRunner::class)
class SoundPlayersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPageLoadedRightAfterInitIsReadyWhenItsOwnSampleIs() {
        val page = File(Download.guitarSongPath, "111.OGG").apply { parentFile!!.mkdirs(); createNewFile() }
        val chords = ChordPlay()
        val lazyPool = ChordPlay::class.java.getDeclaredField("mSoundPool\$delegate").apply { isAccessible = true }.get(chords) as Lazy<*>
        var loaded = false
        // The guitar screen's init, then a page loading before the built-ins are queued: holding the
        // pool's lazy keeps init's task waiting, as a busy device would
        synchronized(lazyPool) {
            chords.init()
            chords.start()
            chords.load(listOf("100", "111")) { loaded = true }
        }
        assertTrue(waitFor { chords.loadChordCount() == 43 })
        val pool = shadowOf(lazyPool.value as SoundPool)
        for (s in 1..6) for (f in 0..6) {
            pool.notifyResourceLoaded(context.resources.getIdentifier("b${s}0$f", "raw", context.packageName), true)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The built-ins alone don't make the page ready: its own sample does
        assertFalse(loaded)
        pool.notifyPathLoaded(page.path, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded)
    }

    @Test
    fun anAccompanimentStartedAgainLoadsAndPlays() {
        val rhythm = MusicPlay(MusicPlay.SOUND_TYPE_RHYTHM)
        rhythm.start()
        rhythm.load(listOf("pat"))
        rhythm.start()
        rhythm.load(listOf("pat"))
        rhythm.play(listOf("pat"))
        assertTrue(waitFor { ShadowLog.getLogsForTag("MusicPlay").isNotEmpty() })
        assertNull(ShadowToast.getLatestToast())
    }
}
