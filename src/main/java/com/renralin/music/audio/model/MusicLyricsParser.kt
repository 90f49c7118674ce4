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
    override fun parse(path: String, info: String): MusicLyrics {
        try {
            val txtInfo = FileReaderUtil.readFile(File(path, info), "GBK")
            val map = HashMap<Int, String>()
            // Odd keys never collide with the even i + 1 keys used for overflow.
            for (i in 1 until txtInfo.size step 2) {
                // An empty line never enters this loop, so it adds no key.
                for (k in txtInfo[i].indices) {
                    val b = txtInfo[i].toByteArray(Charset.forName("GBK"))
                    // The split is by bytes, not characters. A 40-byte line at index 3 gives
                    // map[3] = bytes 0..31 and map[4] = bytes 32..39.
                    map[i] = String(b.copyOfRange(0, minOf(32, b.size)), Charset.forName("GBK"))
                    if(b.size > 32){
                        map[i + 1] = String(b.copyOfRange(32,b.size), Charset.forName("GBK"))
                    }
                }
            }
            return MusicLyrics(map)
        } catch (e: Exception) {
            T.shortShow(R.string.score_error)
            return MusicLyrics()
        }
    }

    fun parse(path: String, info: String, width: Int): MusicLyrics {
        try {
            val txtInfo = FileReaderUtil.readFile(File(path, info), "GBK")
            val map = HashMap<Int, String>()
            for (i in 1 until txtInfo.size step 2) {
                for (k in txtInfo[i].indices) {
                    val b = txtInfo[i].toByteArray(Charset.forName("GBK"))
                    // Width 64 cuts at 32 bytes, like parse(path, info). Width 0 leaves map[i]
                    // empty and puts the whole line under i + 1.
                    map[i] = String(b.copyOfRange(0, minOf(width / 2, b.size)), Charset.forName("GBK"))
                    if(b.size > width / 2){
                        map[i + 1] = String(b.copyOfRange(width / 2,b.size), Charset.forName("GBK"))
                    }
                }
            }
            return MusicLyrics(map)
        } catch (e: Exception) {
            T.shortShow(R.string.score_error)
            return MusicLyrics()
        }
    }

}
