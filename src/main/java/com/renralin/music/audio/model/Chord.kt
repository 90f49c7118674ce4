/*
 * Models a chord as a name plus an info string, and builds chord lists from ChordService entities.
 * An empty name marks an unused slot. getDefaultChords returns a fixed-size list of slots with
 * each default entity placed at its display position. getAllChords groups every entity under one
 * of twelve root names. Both convert entities through toChord.
 */
package com.renralin.music.audio.model

import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.entity.ChordEntity

data class Chord(
    var name: String = "",
    var info: String = ""
) {
    /**
     * Emptiness is judged by name alone, so a chord with a blank name but non-empty info still
     * counts as empty.
     */
    val isEmpty: Boolean get() = name == ""

    /**
     * Clears the chord in place, so a list slot keeps its position but reads as empty.
     */
    fun resetEmpty() { name = ""; info = "" }

    companion object {
        /**
         * Number of slots in the list built by getDefaultChords.
         */
        const val MAXCHORDCOUNT = 15
        const val MINCHORDCOUNT = 7
        fun getDefaultChords(): ArrayList<Chord> {
            val list = ArrayList<Chord>(MAXCHORDCOUNT)
            // The list is filled with empty chords first because the capacity argument alone
            // leaves size 0, and the indexed assignment below would then throw.
            for (index in 0 until MAXCHORDCOUNT) { list.add(Chord()) }
            // chordShow is 1-based: chordShow 1 lands at index 0 and 15 at index 14. A value
            // outside 1..15 throws, and a repeated position keeps the last entity.
            ChordService.getDefaultChords().forEach { list[it.chordShow - 1] = toChord(it) }
            return list
        }

        fun getChordTypes(): List<String> {
            // This order fixes which inner list of getAllChords holds each root.
            return listOf("A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#")
        }

        fun getAllChords(): MutableList<MutableList<Chord>> {
            val types = getChordTypes()
            val result = mutableListOf<MutableList<Chord>>()
            // One list per root is created up front, so the result always has twelve lists, some
            // possibly empty.
            for (index in types.indices) {
                result.add(mutableListOf())
            }
            ChordService.getAllChords().forEach {
                when {
                    // Sharp roots are tested before their plain letter because when takes the
                    // first match. For example, "A#m" also starts with "A" and would otherwise
                    // land in the A group. Names not starting with A to G are dropped.
                    it.chordName.startsWith("A#") -> result[types.indexOf("A#")].add(
                        toChord(it)
                    )
                    it.chordName.startsWith("A") -> result[types.indexOf("A")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("B") -> result[types.indexOf("B")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("C#") -> result[types.indexOf("C#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("C") -> result[types.indexOf("C")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("D#") -> result[types.indexOf("D#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("D") -> result[types.indexOf("D")].add(
                        toChord(
                            it
                        )
                    )
                    // E has no sharp in the type list, so every name starting with "E" goes here.
                    it.chordName.startsWith("E") -> result[types.indexOf("E")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("F#") -> result[types.indexOf("F#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("F") -> result[types.indexOf("F")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("G#") -> result[types.indexOf("G#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("G") -> result[types.indexOf("G")].add(
                        toChord(
                            it
                        )
                    )
                }
            }
            return result
        }

        /**
         * Only name and info are copied, and the entity's other fields, such as chordShow, are not
         * kept.
         */
        fun toChord(entity: ChordEntity): Chord {
            return Chord(entity.chordName, entity.chordInfo)
        }
    }
}
