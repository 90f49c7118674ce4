package com.renralin.music.audio.model

import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.entity.ChordEntity

data class Chord(
    var name: String = "",
    var info: String = ""
) {
    val isEmpty: Boolean get() = name == ""

    fun resetEmpty() { name = ""; info = "" }

    companion object {
        const val MAXCHORDCOUNT = 15
        const val MINCHORDCOUNT = 7
        fun getDefaultChords(): ArrayList<Chord> {
            val list = ArrayList<Chord>(MAXCHORDCOUNT)
            for (index in 0 until MAXCHORDCOUNT) { list.add(Chord()) }
            ChordService.getDefaultChords().forEach { list[it.chordShow - 1] = toChord(it) }
            return list
        }

        fun getChordTypes(): List<String> {
            return listOf("A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#")
        }

        fun getAllChords(): MutableList<MutableList<Chord>> {
            val _types = getChordTypes()
            val _result = mutableListOf<MutableList<Chord>>()
            for (index in _types.indices) {
                _result.add(mutableListOf())
            }
            ChordService.getAllChords().forEach {
                when {
                    it.chordName.startsWith("A#") -> _result[_types.indexOf("A#")].add(
                        toChord(it)
                    )
                    it.chordName.startsWith("A") -> _result[_types.indexOf("A")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("B") -> _result[_types.indexOf("B")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("C#") -> _result[_types.indexOf("C#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("C") -> _result[_types.indexOf("C")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("D#") -> _result[_types.indexOf("D#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("D") -> _result[_types.indexOf("D")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("E") -> _result[_types.indexOf("E")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("F#") -> _result[_types.indexOf("F#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("F") -> _result[_types.indexOf("F")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("G#") -> _result[_types.indexOf("G#")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("G") -> _result[_types.indexOf("G")].add(
                        toChord(
                            it
                        )
                    )
                }
            }
            return _result
        }

        fun toChord(entity: ChordEntity): Chord {
            return Chord(entity.chordName, entity.chordInfo)
        }
    }
}
