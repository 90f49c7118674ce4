/*
 * Derives rhythm timing and click patterns from a two-digit type code. The tens digit is the beat
 * count and the units digit divides 64.
 */
package com.renralin.music.audio.play

import com.renralin.music.audio.model.SoundItem

object MusicHeaderUtils {
     fun durationTime(type: Int,bpm:Int): Long {
        // Integer division runs first: type 44 at bpm 120 gives 4*15/(120*16)*1000 = 31.25, which
        // is truncated to 31.
        return (((type / 10).toFloat() * 15f ) / (bpm * 16f)*1000f).toLong()
    }

     fun getRhythmList(type: Int): List<SoundItem> {
        val beats = type / 10
        // A units digit of zero throws ArithmeticException, and type 43 gives 64/3 = 21.
        val length = 64 / (type % 10)
        val listPat = { arrayListOf(SoundItem(0, listOf("pat"), length)) }
        val listThump =
            { arrayListOf(SoundItem(0, listOf("thump"), length)) }
        // Each beat gets one item, with pat first and thumps after, except six beats, which put
        // pat on beats one and four. Any other count yields an empty list.
        return when (beats) {
            6 -> {
                listOf(
                    listPat(),
                    listThump(),
                    listThump(),
                    listPat(),
                    listThump(),
                    listThump()
                ).flatten()
            }
            4 -> {
                listOf(
                    listPat(),
                    listThump(),
                    listThump(),
                    listThump()
                ).flatten()
            }
            3 -> {
                listOf(listPat(), listThump(), listThump()).flatten()
            }
            2 -> {
                listOf(listPat(), listThump()).flatten()
            }
            else -> {
                emptyList()
            }
        }
    }

     fun getRhythmSounds(): List<String> {
        return RhythmSounds()
    }

     fun getWidthByType(type: Int): Int {
        return when (type) {
            46 -> 96
            43 -> 48
            86 -> 48
            42 -> 32
            else -> 64
        }
    }
}
