/*
 * Factory function that builds a MusicPlay set to the drum sound type.
 */
package com.renralin.music.audio.play

object DrumPlayInitializer : () -> MusicPlay {
    override fun invoke(): MusicPlay {
        return MusicPlay(MusicPlay.SOUND_TYPE_DRUM)
    }
}
