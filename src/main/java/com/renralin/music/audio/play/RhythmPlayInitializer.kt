/*
 * Factory function that builds a MusicPlay set to the rhythm sound type.
 */
package com.renralin.music.audio.play

object RhythmPlayInitializer : () -> MusicPlay {
    override fun invoke(): MusicPlay {
        return MusicPlay(MusicPlay.SOUND_TYPE_RHYTHM)
    }
}
