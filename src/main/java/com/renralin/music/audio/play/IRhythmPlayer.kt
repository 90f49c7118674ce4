/*
 * Contract for a player that plays rhythms and chords by play type or Chord, sets up a chord list,
 * and controls playback through start, pause, resume and stop.
 */
package com.renralin.music.audio.play

import com.renralin.music.audio.model.Chord

interface IRhythmPlayer {
    fun playRhythm(playType: Int)
    fun playChord( playType: Int)
    fun playChord( chord: Chord)
    fun uartToggle(playType: Int)
    fun setRhythm(rhythmInfo: String)
    fun setChord(chord: Chord?)
    fun initChords(chords: ArrayList<Chord>)
    fun start(listener: (() -> Unit)? = null)
    fun pause()
    fun stop()
    fun resume()

}
