package com.renralin.aerodrum_base

import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.entity.ChordEntity
import com.renralin.aerodrum_base.utils.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseServicesTest {
    private fun chord(name: String, show: Int) = ChordEntity().apply { chordName = name; chordShow = show; chordInfo = "X" }

    @Test
    fun chordTableShowAndOrder() {
        ChordService.deleteAllChords()
        assertEquals(3, ChordService.insertAll(listOf(chord("C", 1), chord("G", 2), chord("Am", 0))).size)
        assertEquals(listOf("C", "G"), ChordService.getDefaultChords().map { it.chordName })
        // hiding a chord changes one row; an unknown name none (the picker checks > 0)
        assertEquals(1, ChordService.updateChord("G", 0))
        assertEquals(0, ChordService.updateChord("F#", 1))
        // the shown order: each name takes its 1-based place, an empty slot keeps its place
        ChordService.updateChords(listOf("Am", "", "C"))
        assertEquals(mapOf("Am" to 1, "C" to 3), ChordService.getDefaultChords().associate { it.chordName to it.chordShow })
        assertEquals(setOf("G", "Am"), ChordService.getChordsByName(listOf("G", "Am", "E")).map { it.chordName }.toSet())
        assertEquals(3, ChordService.getAllChords().size)
        assertEquals(3, ChordService.deleteAllChords())
        assertTrue(ChordService.getAllChords().isEmpty())
    }

    @Test
    fun loginNeedsFlagAndIdAndLogoutKeepsTheName() {
        UserInfo.userLogin(0, "Nobody", "h", "t", "")
        assertFalse(UserInfo.isLogin())
        UserInfo.userLogin(7, "Drummer", "h1", "t1", "")
        assertTrue(UserInfo.isLogin())
        assertEquals("hint=h1;token=t1", UserInfo.userToken)
        UserInfo.loginOut()
        assertFalse(UserInfo.isLogin())
        assertEquals(0, UserInfo.userId)
        assertEquals("Drummer", UserInfo.userName)
    }
}
