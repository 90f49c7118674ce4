/*
 * Holds a parsed score: instrument type, header settings, rows keyed by number, and distinct
 * sounds.
 */
package com.renralin.music.audio.model

data class MusicScore(
    val musicType: MusicType = MusicType.GUITAR,
    val scoreHeader: ScoreHeader = ScoreHeader(),
    val rows: Map<Int, List<SoundItem>> = mapOf(),
    val sounds: Set<String> = setOf()
){
    enum class MusicType{
        PIANO,
        GUITAR
    }
}
