package com.renralin.music.audio.play

import android.media.SoundPool
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_guitar.bluetooth.UartType
import com.renralin.aerodrum_guitar.master.SectionView
import com.renralin.testing.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Plays song 202 of the API stand-in: Em C | D G, two chord items each, one section a line. */
@RunWith(RobolectricTestRunner::class)
class MasterPlayerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val player = MasterPlayer(SectionView(context), SectionView(context))
    private val changes = mutableListOf<String>()

    /** The chord sounds MasterPlayer played, one entry a stroke, as it logs them. */
    private fun played() = ShadowLog.getLogsForTag("MasterPlayer").map { it.msg }

    private fun stroke(chord: String) {
        player.setChordName(chord)
        player.playUartToggle(UartType.UART_DOWN.value, 60)
    }

    @Before
    fun startSong() {
        File("stubs/server/rar-src/guitar/202").copyRecursively(File(Download.masterSongPath, "202"), true)
        player.initMusic("202", "Evening Rain-Stub Band-高手")
        player.setChordChangeListener { current, next -> changes += "$current>$next" }
        var ready = false
        player.start { ready = true }
        assertTrue(waitFor(stepMillis = 20) { ready && changes.isNotEmpty() })
    }

    @Test
    fun auditionPlaysTheChordsInOrderToTheEnd() {
        val high = mutableListOf<String>()
        player.setChordHighListener { high += it }
        player.setPlayMode(MasterPlayerSetting.PlayMode.AUDITION_PLAY.value)
        assertTrue(waitFor(12000, 20) { played().size == 8 && high.size == 4 })
        assertEquals(listOf("Em", "C", "D", "G"), high)
        assertEquals("[600, 502, 402, 300, 200, 100]", played().first())
        assertEquals("[103, 200, 300, 400, 502, 603]", played().last())
    }

    @Test
    fun bandStrokesFollowTheChordHeldAndAWrongOneIsRefused() {
        stroke("Em")
        assertTrue(waitFor(stepMillis = 20) { played().size == 1 })
        assertEquals("[600, 502, 402, 300, 200, 100]", played()[0])
        Thread.sleep(300)
        stroke("G")
        Thread.sleep(300)
        stroke("C")
        assertTrue(waitFor(stepMillis = 20) { played().size == 2 && changes.size == 2 })
        assertEquals("[503, 402, 200, 301, 100]", played()[1])
        assertEquals(listOf("Em>C", "C>D"), changes)
    }

    @Test
    fun aToneChangeReloadsTheChordsAndPlaysThemMoved() {
        // The shadow SoundPool never finishes a load by itself: finish ChordPlay's built-in ones.
        val field = ChordPlay::class.java.getDeclaredField("mSoundPool\$delegate").apply { isAccessible = true }
        val pool = shadowOf((field.get(ChordPlay.instance) as Lazy<*>).value as SoundPool)
        for (s in 1..6) for (f in 0..6) {
            pool.notifyResourceLoaded(context.resources.getIdentifier("b${s}0$f", "raw", context.packageName), true)
        }
        player.mPlayerSetting.UpDownTone = 2
        var reloaded = false
        player.setUpDownTone(2) { reloaded = true }
        assertTrue(waitFor(stepMillis = 20) { reloaded })
        stroke("Em")
        assertTrue(waitFor(stepMillis = 20) { played().size == 1 })
        // Em, each string two frets up
        assertEquals("[602, 504, 404, 302, 202, 102]", played()[0])
    }
}
