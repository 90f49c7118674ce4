package com.renralin.music.audio.model

import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.entity.ChordEntity

data class Chord(
    var name: String = "",
    var info: String = ""
) {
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
            return listOf("", "", "", "", "", "", "", "", "", "", "", "")
        }

        fun getAllChords(): MutableList<MutableList<Chord>> {
            val _types = getChordTypes()
            val _result = mutableListOf<MutableList<Chord>>()
            for (index in _types.indices) {
                _result.add(mutableListOf())
            }
            ChordService.getAllChords().forEach {
                when {
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(it)
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
                        toChord(
                            it
                        )
                    )
                    it.chordName.startsWith("") -> _result[_types.indexOf("")].add(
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
