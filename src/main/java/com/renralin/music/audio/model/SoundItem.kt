/*
 * Holds one bar's sound names, beat count and chord name. The type defaults to -1.
 */
package com.renralin.music.audio.model

data class SoundItem(
    val type: Int = -1,
    val sounds: List<String> = emptyList(),
    // 小节的拍数
    val duration: Int = 0,
    val chordName: String = ""
)
