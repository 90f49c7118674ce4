package com.renralin.music.audio.model

import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.util.FileReaderUtil
import java.io.File
import java.nio.charset.Charset

object MusicLyricsParser : IFileParser<MusicLyrics> {

    /**
     * Reads GBK text and keeps only odd-indexed lines. Any failure shows a toast and returns empty
     * lyrics.
     */
    override fun parse(path: String, fileName: String): MusicLyrics {
        try {
            val lines = FileReaderUtil.readFile(File(path, fileName), "GBK")
            val map = HashMap<Int, String>()
            // Odd keys never collide with the even i + 1 keys used for overflow.
            for (i in 1 until lines.size step 2) {
                // An empty line never enters this loop, so it adds no key.
                for (k in lines[i].indices) {
                    val bytes = lines[i].toByteArray(Charset.forName("GBK"))
                    // The split is by bytes, at a whole character. A 40-byte line at index 3 gives
                    // map[3] = bytes 0..31 and map[4] = bytes 32..39; a two-byte character across
                    // byte 32 goes whole to map[4].
                    val cut = wholeChars(bytes, 32)
                    map[i] = String(bytes.copyOfRange(0, cut), Charset.forName("GBK"))
                    if(bytes.size > cut){
                        map[i + 1] = String(bytes.copyOfRange(cut,bytes.size), Charset.forName("GBK"))
                    }
                }
            }
            return MusicLyrics(map)
        } catch (e: Exception) {
            T.shortShow(R.string.score_error)
            return MusicLyrics()
        }
    }

    fun parse(path: String, fileName: String, width: Int): MusicLyrics {
        try {
            val lines = FileReaderUtil.readFile(File(path, fileName), "GBK")
            val map = HashMap<Int, String>()
            for (i in 1 until lines.size step 2) {
                for (k in lines[i].indices) {
                    val bytes = lines[i].toByteArray(Charset.forName("GBK"))
                    // Width 64 cuts at 32 bytes, like parse(path, fileName). Width 0 leaves map[i]
                    // empty and puts the whole line under i + 1.
                    val cut = wholeChars(bytes, width / 2)
                    map[i] = String(bytes.copyOfRange(0, cut), Charset.forName("GBK"))
                    if(bytes.size > cut){
                        map[i + 1] = String(bytes.copyOfRange(cut,bytes.size), Charset.forName("GBK"))
                    }
                }
            }
            return MusicLyrics(map)
        } catch (e: Exception) {
            T.shortShow(R.string.score_error)
            return MusicLyrics()
        }
    }

    /** The byte length of the longest run of whole GBK characters in bytes that fits in max bytes. */
    private fun wholeChars(bytes: ByteArray, max: Int): Int {
        var cut = 0
        // A byte with its high bit set leads a two-byte character.
        while (cut < bytes.size && cut + (if (bytes[cut] < 0) 2 else 1) <= max) {
            cut += if (bytes[cut] < 0) 2 else 1
        }
        return cut
    }

}
