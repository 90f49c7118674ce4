/*
 * Checks GuitarActivity's home screen: the freedom and chord-play tiles start FreedomActivity and
 * MasterSongsActivity, the chord samples load into ChordPlay, and back finishes the screen.
 */
package com.renralin.aerodrum_guitar

import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.renralin.aerodrum_guitar.freedom.FreedomActivity
import com.renralin.aerodrum_guitar.master.MasterSongsActivity
import com.renralin.music.audio.play.ChordPlay
import com.renralin.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuitarActivityTest {
    @Test
    fun tilesOpenModesAndChordSamplesLoad() {
        val activity = Robolectric.buildActivity(GuitarActivity::class.java).setup().get()
        activity.findViewById<FrameLayout>(R.id.fl_freedom).performClick()
        assertEquals(FreedomActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<FrameLayout>(R.id.fl_chord_play).performClick()
        assertEquals(MasterSongsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Samples load in the background, so the test polls until at least 42 have loaded and then
        // checks that the count is exactly 42.
        waitFor { ChordPlay.instance.loadChordCount() >= 42 }
        assertEquals(42, ChordPlay.instance.loadChordCount())
        activity.findViewById<ImageView>(R.id.img_back).performClick()
        // Idled so that any work the click posted runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
