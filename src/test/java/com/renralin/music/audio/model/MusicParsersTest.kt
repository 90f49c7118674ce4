/*
 * Feeds small literal inputs to the chord, rhythm, score and lyrics parsers and compares what they
 * return. Score and lyrics files are written into a temporary directory made for each test
 * instance, and each parser gets that directory and a file name.
 */
package com.renralin.music.audio.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.charset.Charset
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MusicParsersTest {
    private val dir: File = Files.createTempDirectory("score").toFile()

    /**
     * The charset lets the lyrics test write GBK, where each Chinese character takes two bytes.
     */
    private fun file(name: String, text: String, charset: String = "UTF-8") =
        File(dir, name).writeBytes(text.toByteArray(Charset.forName(charset)))

    @Test
    fun chordParserSplitsSoundsAndDropsMutedStrings() {
        assertEquals(listOf("100", "201", "300", "402", "503"), ChordParser.parse("100,201,300,402,503,X"))
    }

    @Test
    fun rhythmParserReadsTypeDurationAndCodes() {
        // Items are separated by '-': a type, the duration in brackets, then after '/' a comma
        // list of codes, so 1[8]/100 becomes type 1, codes [100], duration 8.
        assertEquals(listOf(RhythmItem(1, arrayListOf(100), 8), RhythmItem(0, arrayListOf(100, 200), 8)),
            RhythmParser.parse("1[8]/100-0[8]/100,200"))
    }

    @Test
    fun rhythmFileParserNamesStrumsAndVariations() {
        val rhythms = RhythmFileParser.parse(RhythmFileParser.RhythmFile)
        assertEquals(listOf("STRUM 1", "VARIATION 1", "STRUM 2"), rhythms.map { it.name })
        assertEquals("2[8]/500-2[8]/300-2[8]/200-2[8]/100-2[8]/500-2[8]/300-2[8]/200-2[8]/100", rhythms[1].info)
    }

    @Test
    fun chordScoreParserReadsHeaderAndRows() {
        file("s.ffjchord", "Capo:0\nNoteWidth:16\nIsNeedGtp=False\nTimeModel=1\nBpm:90\nType:44\n" +
                "1:0:(C)0/503,402,0[16]-1/100[8]\n2:0:(G)1/603[16]\n")
        val score = ChordScoreParser.parse(dir.path, "s.ffjchord")
        assertEquals(ScoreHeader(0, 16, false, 1, 90, 44), score.scoreHeader)
        // In row 1 the second item has no chord of its own and keeps C from the item before; each
        // item's duration comes from its brackets.
        assertEquals(listOf(SoundItem(0, listOf("503", "402", "0"), 16, "C"), SoundItem(1, listOf("100"), 8, "C")), score.rows[1])
        assertEquals(setOf("C", "G"), score.chordSet)
        // chordSounds gathers the codes of all rows but leaves out 0.
        assertEquals(setOf("503", "402", "100", "603"), score.chordSounds)
    }

    @Test
    fun musicScoreParserReadsPianoRows() {
        file("s.jp", "Bpm:90\nType:44\nStyle:pop\n1:0:1/305,0[16]-1/307[16]\n")
        val score = MusicScoreParser.parse(dir.path, "s.jp")
        assertEquals(listOf(SoundItem(1, listOf("305", "0"), 16), SoundItem(1, listOf("307"), 16)), score.rows[1])
        assertEquals(ScoreHeader(bpm = 90, type = 44, style = "pop"), score.scoreHeader)
    }

    @Test
    fun musicLyricsParserKeepsOddLinesAndSplitsAtWidth() {
        // Line 5 has 41 bytes: its cut falls before the character that would straddle byte 32
        file("s.txt", "title\n" + "a".repeat(40) + "\nchords\n歌词\nchords\na" + "歌".repeat(20) + "\n", "GBK")
        // Lines are cut at 32 bytes here: the 40 a's give 32 and 8, and the last kept line gives
        // one a plus 15 characters (31 bytes), then the remaining 5 characters.
        assertEquals(mapOf(1 to "a".repeat(32), 2 to "a".repeat(8), 3 to "歌词", 5 to "a" + "歌".repeat(15), 6 to "歌".repeat(5)),
            MusicLyricsParser.parse(dir.path, "s.txt", 64).items)
    }
}
