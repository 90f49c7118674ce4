/*
 * Returns the two sound names that getRhythmList's patterns use.
 */
package com.renralin.music.audio.play

object RhythmSounds : Function0<List<String>> {
    override fun invoke(): List<String> {
        return listOf("pat","thump")
    }
}
