/*
 * Holds one bar's rhythm type, chord ids and beat count. A negative type means the item is empty.
 */
package com.renralin.music.audio.model

data class RhythmItem(
    val type: Int = -1,
    val chordIds: ArrayList<Int> = arrayListOf(),
    // 小节的拍数
    val duration: Int = 0
) {
    fun isEmpty(): Boolean = type < 0
}
