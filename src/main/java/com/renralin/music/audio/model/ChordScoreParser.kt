/*
 * Reads a chord score file line by line and builds a ChordScore. Header lines set ScoreHeader
 * fields from the text after ':' or '='. Lines containing ":0:" become rows of SoundItems keyed by
 * their leading number, while parseRow collects three-character sound codes into a shared set. On
 * an empty file or any exception during parsing, it calls T.shortShow with chord_score_error and
 * returns an empty ChordScore.
 */
package com.renralin.music.audio.model

import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.util.FileReaderUtil
import java.io.File

object ChordScoreParser : IFileParser<ChordScore> {
    override fun parse(path: String, fileName: String): ChordScore {
        val lines = FileReaderUtil.readFile(File(path, fileName))
        if (lines.isEmpty()) {
            T.shortShow(R.string.chord_score_error)
            return ChordScore()
        }
        return try {
            val header = ScoreHeader()
            val rows = hashMapOf<Int, MutableList<SoundItem>>()
            val sounds = hashSetOf<String>()
            lines.forEach { line ->
                when {
                    // Branches test substrings from top to bottom, so the first key found anywhere
                    // in the line decides. A non-numeric value makes toInt throw and sends the
                    // whole parse to the catch.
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
                    // For a line "3:0:rowtext", the key is 3 and only fields[2] is parsed. A
                    // repeated row number replaces the earlier row.
                    line.contains(":0:") -> {
                        val fields = line.split(":")
                        if (fields.size > 2) {
                            rows[fields[0].toInt()] = parseRow(fields[2],sounds)
                        }
                    }
                    else -> {}
                }
            }
            ChordScore(header, rows, getChordSet(rows), sounds)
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
        // Items are separated by '-'. For example, "(Am)1/302,0[4]" gives name Am, type 1,
        // duration 4 and sounds ["302", "0"].
        info.split('-').forEach { item ->
            if (item.contains('(') && item.contains(')')) {
                name = item.substring(item.indexOf('(') + 1, item.indexOf(')'))
            }
            // The type is the single digit just before '/'. An item without '/' throws here.
            val type = item.substring(
                item.indexOf('/') - 1,
                item.indexOf('/')
            ).toInt()
            val duration = item.substring(
                item.indexOf('[') + 1,
                item.indexOf(']')
            ).toInt()
            val sounds = mutableListOf<String>()
            item.substring(item.indexOf('/') + 1).split(',').forEach {
                // Parts starting with "0" are stored as plain "0" and are not added to
                // chordSounds.
                if (it.startsWith("0"))
                    sounds.add("0")
                else {
                    // Only the first three characters are kept, so a shorter part throws.
                    sounds.add(it.substring(0, 3))
                    chordSounds.add(it.substring(0,3))
                }
            }
            row.add(
                SoundItem(
                    type,
                    sounds,
                    duration,
                    name
                )
            )
        }
        return row
    }
    /**
     * Items that come before any named item add an empty-string name to the set.
     */
    private fun getChordSet(items : MutableMap<Int, MutableList<SoundItem>>)
    : MutableSet<String> {
        val chordNames = hashSetOf<String>()
        items.forEach {
            it.value.forEach { soundItem ->
                chordNames.add(soundItem.chordName)
            }
        }
        return chordNames
    }
}
