package com.renralin.music.audio.play

import android.content.Intent
import android.media.SoundPool
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.net.bean.MasterSongBean
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_guitar.InitMusicData
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.bluetooth.UartType
import com.renralin.aerodrum_guitar.master.ChordMasterAdapter
import com.renralin.aerodrum_guitar.master.MasterMusicActivity
import com.renralin.aerodrum_guitar.master.SectionView
import com.renralin.testing.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    private fun stroke(chord: String, type: UartType = UartType.UART_DOWN) {
        player.setChordName(chord)
        player.playUartToggle(type.value, 60)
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
        // A second stroke at once falls while the first sounds, and is dropped
        stroke("Em")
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
    fun aQuickPauseAndResumeLeavesOneDrumLoop() {
        // The drum part here: 101 then 102, each 32 units (1.3 s) long
        val hits = { ShadowLog.getLogsForTag("MusicPlay").map { it.msg.takeLast(3) } }
        player.mPlayerSetting.drumOpen = true
        player.playUartAccompany()
        assertTrue(waitFor { hits().isNotEmpty() })
        val from = hits().size
        player.pause()
        player.resume()
        Thread.sleep(2000)
        assertEquals(listOf("101", "102"), hits().drop(from))
    }

    @Test
    fun aToneChangeReloadsTheChordsAndPlaysThemMoved() {
        // Frets past 6 come from sound.rar, which MainActivity unpacks on a first start.
        InitMusicData.unRarMusicData()
        assertTrue(waitFor { InitMusicData.checkMusicData() })
        // The shadow SoundPool never finishes a load by itself: finish ChordPlay's built-in ones.
        val field = ChordPlay::class.java.getDeclaredField("mSoundPool\$delegate").apply { isAccessible = true }
        val pool = shadowOf((field.get(ChordPlay.instance) as Lazy<*>).value as SoundPool)
        val rawId = { name: String -> context.resources.getIdentifier("b$name", "raw", context.packageName) }
        for (s in 1..6) for (f in 0..6) pool.notifyResourceLoaded(rawId("${s}0$f"), true)
        // On a device they finish before the page starts, which counts its own loads afresh (this shared
        // player may have finished them in an earlier test, and a second finish counts as a page load).
        ChordPlay.instance.start()
        val loaded = mutableSetOf<String>()
        // Em down two frets up, Em up one down (below fret 0 an octave up), then C down 11 up
        for ((tone, strum, moved) in listOf(
            Triple(2, { stroke("Em") }, "[602, 504, 404, 302, 202, 102]"),
            Triple(-1, { stroke("Em", UartType.UART_UP) }, "[111, 211, 311, 401, 501, 611]"),
            Triple(11, { stroke("C") }, "[514, 413, 211, 312, 111]"),
        )) {
            player.mPlayerSetting.upDownTone = tone
            var reloaded = false
            player.setUpDownTone(tone) { reloaded = true }
            // Finish each file load once the shadow has it, and only once, as ChordPlay counts them.
            assertTrue(waitFor(stepMillis = 20) {
                for (file in File(Download.guitarSongPath).listFiles()!!) {
                    if (file.path !in loaded && runCatching { pool.notifyPathLoaded(file.path, true) }.isSuccess) loaded += file.path
                }
                reloaded
            })
            pool.clearPlayed()
            strum()
            assertTrue(waitFor(stepMillis = 20) { played().lastOrNull() == moved })
            // No string is silent: each plays a built-in sample or one unpacked from sound.rar (read
            // again if ChordPlay's thread adds a play while it is read).
            assertTrue(waitFor { runCatching { moved.trim('[', ']').split(", ").all {
                pool.wasResourcePlayed(rawId(it)) || pool.wasPathPlayed(File(Download.guitarSongPath, "$it.OGG").path)
            } }.getOrDefault(false) })
        }
    }

    @Test
    fun aPressedChordCellIsTheOnlyOneSelectedOnTheSongScreen() {
        val song = MasterSongBean(sid = 202, name = "Evening Rain", author = "Stub Band")
        val activity = Robolectric.buildActivity(MasterMusicActivity::class.java,
            Intent(context, MasterMusicActivity::class.java).putExtra(MasterMusicActivity.KEY_SONG_ITEM, song)).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rlv_chord)
        val cell = { i: Int -> grid.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.tv_chord_name) }
        val selected = { (0..7).filter { cell(it)?.isSelected == true } }
        // Slots "ABCDEFG#": the song's first chord Em names slot 4
        assertTrue(waitFor(stepMillis = 20) { cell(4)?.text == "Em" })
        // Audition highlights the chord it plays, then the user presses C
        (grid.adapter as ChordMasterAdapter).updateHighChord("Em")
        assertTrue(waitFor(stepMillis = 20) { selected() == listOf(4) })
        val now = SystemClock.uptimeMillis()
        cell(2)!!.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        waitFor(1000, 20) { cell(0) != null && selected() == listOf(2) }
        assertEquals(listOf(2), selected())
    }
}
