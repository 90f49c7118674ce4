/*
 * Factory function that builds a MusicPlay set to the piano sound type.
 */
package com.renralin.music.audio.play

object PianoPlayInitializer : () -> MusicPlay {
    override fun invoke(): MusicPlay {
        return MusicPlay(MusicPlay.SOUND_TYPE_PIANO)
    }
}
