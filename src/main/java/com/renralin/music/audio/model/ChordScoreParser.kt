package com.renralin.music.audio.model

import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.util.FileReaderUtil
import java.io.File

object ChordScoreParser : IFileParser<ChordScore> {
    override fun parse(path: String, info: String): ChordScore {
        val _srcs = FileReaderUtil.readFile(File(path, info))
        if (_srcs.isEmpty()) {
            T.shortShow(R.string.chord_score_error)
            return ChordScore()
        }
        return try {
            val header = ScoreHeader()
            val map = hashMapOf<Int, MutableList<SoundItem>>()
            val sounds = hashSetOf<String>()
            _srcs.forEach { line ->
                when {
                    line.contains("Capo") && line.contains(":") -> header.capo =
                        line.substring(line.indexOf(':') + 1).toInt()
                    line.contains("NoteWidth") && line.contains(":") -> header.noteWidth =
                        line.substring(line.indexOf(':') + 1).toInt()
                    line.contains("IsNeedGtp") && line.contains("=") -> header.needGtp =
                        line.substring(line.indexOf('=') + 1) != "False"
                    line.contains("TimeModel") && line.contains("=") -> header.timeModel =
                        line.substring(line.indexOf('=') + 1).toInt()
                    line.contains("Bpm") && line.contains(":") -> header.bpm =
                        line.substring(line.indexOf(':') + 1).toInt()
                    line.contains("Type") && line.contains(":") -> header.type =
                        line.substring(line.indexOf(':') + 1).toInt()
                    line.contains(":0:") -> {
                        val split = line.split(":")
                        if (split.size > 2) {
                            map[split[0].toInt()] = parseRow(split[2],sounds)
                        }
                    }
                    else -> {}
                }
            }
            val set = getChordSet(map)
            ChordScore(header, map, set, sounds)
        } catch (e : Exception) {
            T.shortShow(R.string.chord_score_error)
            ChordScore()
        }
    }

    private fun parseRow(info: String, chordSounds : HashSet<String>): MutableList<SoundItem> {
        if (info == "") return mutableListOf()
        val row = mutableListOf<SoundItem>()
        // The chord name carries over to following items until a new one appears
        var name = ""
        info.split('-').forEach { kind ->
            if (kind.contains('(') && kind.contains(')')) {
                name = kind.substring(kind.indexOf('(') + 1, kind.indexOf(')'))
            }
            val bit = kind.substring(
                kind.indexOf('/') - 1,
                kind.indexOf('/')
            ).toInt()
            val interval = kind.substring(
                kind.indexOf('[') + 1,
                kind.indexOf(']')
            ).toInt()
            val sound = mutableListOf<String>()
            kind.substring(kind.indexOf('/') + 1).split(',').forEach {
                if (it.startsWith("0"))
                    sound.add("0")
                else {
                    sound.add(it.substring(0, 3))
                    chordSounds.add(it.substring(0,3))
                }
            }
            row.add(
                SoundItem(
                    bit,
                    sound,
                    interval,
                    name
                )
            )
        }
        return row
    }
    private fun getChordSet(items : MutableMap<Int, MutableList<SoundItem>>)
    : MutableSet<String> {
        val _sets = hashSetOf<String>()
        items.forEach {
            it.value.forEach { soundItem ->
                _sets.add(soundItem.chordName)
            }
        }
        return _sets
    }
}
