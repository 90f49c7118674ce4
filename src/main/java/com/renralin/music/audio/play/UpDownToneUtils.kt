package com.renralin.music.audio.play

import com.renralin.music.audio.model.SoundItem

/**
 * Moves guitar sounds and chord names by a tone shift of -11..11 semitones. A guitar sound name
 * is "<string><fret, 2 digits>" ("503": string 5, fret 3); the shift moves the fret on the same
 * string, an octave up when it would fall below fret 0. "0" (a rest) and skill sounds ("7xx") stay.
 */
object UpDownToneUtils {

    private val NOTES = listOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")

    fun getNewSounds(sounds: List<String>, tone: Int): List<String> = sounds.map { it.getNewLoadSounds(tone) }

    fun getNewSounds(item: SoundItem, tone: Int): List<String> = getNewSounds(item.sounds, tone)

    /**
     * Every sound the given sections use, each once.
     */
    fun getToggleSounds(rows: Map<Int, List<SoundItem>>): List<String> =
        rows.values.flatten().flatMap { it.sounds }.distinct()

    fun String.getNewLoadSounds(tone: Int): String {
        if (tone == 0 || length != 3 || startsWith("0") || startsWith("7") || !all { it.isDigit() }) return this
        var fret = substring(1).toInt() + tone
        if (fret < 0) fret += 12
        return substring(0, 1) + fret.toString().padStart(2, '0')
    }

    /**
     * Chord names with their root moved: "C" up 2 is "D", "Em" up 2 is "F#m", "Bb" up 1 is "B".
     */
    fun getRealChords(chords: Set<String>, tone: Int): Set<String> = chords.map { chord ->
        val natural = NOTES.indexOf(chord.take(1))
        val sign = if (chord.length > 1) mapOf('#' to 1, 'b' to -1)[chord[1]] else null
        if (natural < 0) chord
        else NOTES[Math.floorMod(natural + (sign ?: 0) + tone, 12)] + chord.drop(if (sign == null) 1 else 2)
    }.toSet()
}
