package com.renralin.aerodrum_guitar.freedom

import android.media.SoundPool
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.bluetooth.message.BleGuitarEvent
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_guitar.InitMusicData
import com.renralin.aerodrum_guitar.R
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

@RunWith(RobolectricTestRunner::class)
class FreedomActivityTest {

    @Test
    fun bandStrokePlaysTheTouchedChord() {
        InitMusicData.loadChordData()
        assertTrue(waitFor { InitMusicData.checkChordData() })
        val activity = Robolectric.buildActivity(FreedomActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rlv_chord)
        val cell = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_chord_name)
        assertEquals("C", cell.text.toString())
        val now = SystemClock.uptimeMillis()
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))

        Bus.send(BleGuitarEvent(0, 60))
        val field = ChordPlay::class.java.getDeclaredField("mSoundPool\$delegate").apply { isAccessible = true }
        val pool = shadowOf((field.get(ChordPlay.instance) as Lazy<*>).value as SoundPool)
        val res = RuntimeEnvironment.getApplication().resources
        val pkg = RuntimeEnvironment.getApplication().packageName
        // C is stored from string 1 to 5 (the 6th is muted): a down stroke plays all five
        assertTrue(waitFor {
            listOf("b100", "b201", "b300", "b402", "b503").all { pool.wasResourcePlayed(res.getIdentifier(it, "raw", pkg)) }
        })
        assertTrue(!pool.wasResourcePlayed(res.getIdentifier("b500", "raw", pkg)))
    }
}
