/*
 * Checks that on a fresh install both checks report false, and that loadChordData and
 * unRarMusicData then fill the chord table and unpack samples into the guitar, skill and piano
 * folders.
 */
package com.renralin.aerodrum_guitar

import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.utils.Download
import com.renralin.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InitMusicDataTest {

    @Test
    fun firstRunFillsChordTableAndUnpacksSamples() {
        assertFalse(InitMusicData.checkChordData())
        assertFalse(InitMusicData.checkMusicData())
        InitMusicData.loadChordData()
        InitMusicData.unRarMusicData()
        // Both loads finish in the background; waitFor returns whether both checks turned true in
        // time.
        assertTrue(waitFor { InitMusicData.checkChordData() && InitMusicData.checkMusicData() })

        val shown = ChordService.getDefaultChords().associate { it.chordName to it.chordShow }
        // There are fifteen default chords, with chordShow running from 1 for C to 15 for Dm7; C's
        // chordInfo has one entry per string and ends in X.
        assertEquals(15, shown.size)
        assertEquals(1, shown["C"])
        assertEquals(15, shown["Dm7"])
        assertEquals("100,201,300,402,503,X", ChordService.getChordByName("C")!!.chordInfo)
        assertTrue(File(Download.guitarSongPath, "107.OGG").isFile)
        assertTrue(File(Download.skillSongPath, "701.mp3").isFile)
        assertTrue(File(Download.pianoSongPath, "E4.ogg").isFile)
    }
}
