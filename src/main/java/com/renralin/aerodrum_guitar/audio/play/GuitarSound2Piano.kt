package com.renralin.aerodrum_guitar.audio.play

/**
 * Names the piano and drum samples for a guitar sound "<string>0<fret>", given as (string, fret).
 */
object GuitarSound2Piano {
    // MIDI notes of the open strings 1 to 6 in standard tuning: E4 B3 G3 D3 A2 E2
    private val openNotes = intArrayOf(64, 59, 55, 50, 45, 40)
    private val noteNames = arrayOf("C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B")

    /**
     * The piano file's base name: letter, octave, then "b" for a flat, e.g. (1, 4) is "A4b".
     */
    fun getPianoName(string: Int, fret: Int): String {
        val note = openNotes[string - 1] + fret
        val name = noteNames[note % 12]
        return "${name[0]}${note / 12 - 1}${name.substring(1)}"
    }

    /**
     * The drum sample's name after "d", in the same "<piece>0<index>" form as the chord samples.
     */
    fun getDrumName(piece: Int, index: Int): String {
        return "${piece}0$index"
    }
}
