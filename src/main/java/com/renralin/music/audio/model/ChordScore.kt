/*
 * Holds one parsed chord score: header, rows by number, chord names and sounds.
 */
package com.renralin.music.audio.model

data class ChordScore(
    val scoreHeader: ScoreHeader = ScoreHeader(),
    val rows: Map<Int, List<SoundItem>> = mapOf(),
    val chordSet: Set<String> = setOf(),
    val chordSounds: Set<String> = setOf()
)
