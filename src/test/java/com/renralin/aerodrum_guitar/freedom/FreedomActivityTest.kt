/*
 * Tests FreedomActivity, where band strokes strum the chord cell touched in the grid, along with
 * its RhythmView. Each test first fills the chord table through start, because the grid is built
 * from it. The first test reaches into ChordPlay's lazy SoundPool to see which raw samples were
 * played. The others check that selection still works after an edit and that a shorter rhythm
 * hides the slots it does not use.
 */
package com.renralin.aerodrum_guitar.freedom

import android.media.SoundPool
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.bluetooth.message.BleGuitarEvent
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_guitar.InitMusicData
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.model.RhythmParser
import com.renralin.music.audio.play.ChordPlay
import com.renralin.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FreedomActivityTest {

    /**
     * Chord data must be in place before the activity is built; setup then runs create through
     * resume.
     */
    private fun start(): FreedomActivity {
        InitMusicData.loadChordData()
        assertTrue(waitFor { InitMusicData.checkChordData() })
        return Robolectric.buildActivity(FreedomActivity::class.java).setup().get()
    }

    /**
     * Down time and event time are both now, and the point (1, 1) lies inside the view; only the
     * action varies.
     */
    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    @Test
    fun bandStrokePlaysTheTouchedChord() {
        val activity = start()
        val grid = activity.findViewById<RecyclerView>(R.id.rlv_chord)
        val cell = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_chord_name)
        assertEquals("C", cell.text.toString())
        val now = SystemClock.uptimeMillis()
        // A down followed at once by an up taps C, which the band stroke below then plays.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))

        // Posted on the Bus as a band would send it; its arguments pick the stroke that the check
        // below expects.
        Bus.send(BleGuitarEvent(0, 60))
        // The pool sits behind a Kotlin lazy delegate whose backing field is mSoundPool$delegate;
        // reading value returns the pool, creating it if needed.
        val field = ChordPlay::class.java.getDeclaredField("mSoundPool\$delegate").apply { isAccessible = true }
        val pool = shadowOf((field.get(ChordPlay.instance) as Lazy<*>).value as SoundPool)
        val res = RuntimeEnvironment.getApplication().resources
        val pkg = RuntimeEnvironment.getApplication().packageName
        // C is stored from string 1 to 5 (the 6th is muted): a down stroke plays all five
        assertTrue(waitFor {
            // Each sample name is b followed by one entry of C's chordInfo, "100,201,300,402,503",
            // looked up by name as a raw resource.
            listOf("b100", "b201", "b300", "b402", "b503").all { pool.wasResourcePlayed(res.getIdentifier(it, "raw", pkg)) }
        })
        // b500 is not among C's entries, so it must stay unplayed; only the chord's own samples
        // sound.
        assertTrue(!pool.wasResourcePlayed(res.getIdentifier("b500", "raw", pkg)))
    }

    @Test
    fun editingWhileAChordIsHeldLeavesTheGridSelectable() {
        val activity = start()
        val grid = activity.findViewById<RecyclerView>(R.id.rlv_chord)
        val cell = { i: Int -> grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_chord_name) }
        val held = cell(0)
        // The first finger keeps C held while the edit is toggled.
        touch(held, MotionEvent.ACTION_DOWN)
        // Edit and finish with another finger, then lift the first
        activity.findViewById<View>(R.id.tv_chord_reset).performClick()
        // The second click ends the edit that the first began; 100 ms of idling lets anything they
        // posted run.
        activity.findViewById<View>(R.id.tv_chord_reset).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        touch(held, MotionEvent.ACTION_UP)
        touch(cell(1), MotionEvent.ACTION_DOWN)
        // Cell 1 becomes selected only if the edit did not leave the grid bound to the first
        // touch.
        assertTrue(cell(1).isSelected)
    }

    @Test
    fun aShorterRhythmShowsOnlyItsOwnArrowsAndStepsRound() {
        val rhythmView = start().findViewById<RhythmView>(R.id.rv_rhythm)
        val (one, two, three, eight) = listOf(R.id.img_rhythm_item1, R.id.img_rhythm_item2, R.id.img_rhythm_item3,
            R.id.img_rhythm_item8).map { rhythmView.findViewById<ImageView>(it) }
        // First an eight-item rhythm that alternates 0[8] and 1[8] fills every slot, so the
        // shorter rhythm must hide the slots it no longer uses.
        rhythmView.setRhythmItems(RhythmParser.parse(List(8) { "${it % 2}[8]/100" }.joinToString("-")))
        // Down (two slots) then up: three of the eight slots
        rhythmView.setRhythmItems(RhythmParser.parse("0[16]/100-1[8]/100"))
        // 0[16] takes slots 1 and 2 and 1[8] takes slot 3: slots 1 and 3 show arrows, slot 2 stays
        // hidden as the second half of the long note, and slot 8 is unused.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE), listOf(one, two, three, eight).map { it.visibility })
        // After three steps the selection is back on the first slot, not the third, so stepping
        // goes round only the slots this rhythm uses.
        repeat(3) { rhythmView.nextSelect() }
        assertTrue(one.isSelected && !three.isSelected)
    }
}
