/*
 * Reads a score text file line by line into a MusicScore. Header lines fill a ScoreHeader by key,
 * lines containing ":0:" become numbered rows through parseRow, and getSoundSet gathers sounds
 * from every row. An empty file or any parse failure shows the score_error toast and returns a
 * default MusicScore, typed GUITAR, while a successful parse is always typed PIANO.
 */
package com.renralin.music.audio.model

import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.util.FileReaderUtil
import java.io.File

object MusicScoreParser : IFileParser<MusicScore> {

    override fun parse(path: String, fileName: String): MusicScore {
        val lines = FileReaderUtil.readFile(File(path, fileName))
        if(lines.isEmpty()){
            T.shortShow(R.string.score_error)
            return MusicScore()
        }
        try{
            val scoreHeader = ScoreHeader()
            val rows = HashMap<Int, List<SoundItem>>()
            // Branches are tried in order and the first key found wins, so a line holding both Bpm
            // and Type sets only bpm.
            for (s in lines) {
                if(s.contains("Capo") && s.contains(":")){
                    // The value is everything after the first colon, so "Capo:2" gives 2, but
                    // "Capo: 2" fails toInt and aborts the whole parse.
                    scoreHeader.capo = s.substring(s.indexOf(':') + 1).toInt()
                }else if(s.contains("NoteWidth") && s.contains(":")){
                    scoreHeader.noteWidth = s.substring(s.indexOf(':') + 1).toInt()
                }else if(s.contains("IsNeedGtp") && s.contains("=")){
                    // Only the exact text False disables it; any other value, including false,
                    // sets needGtp true.
                    scoreHeader.needGtp = s.substring(s.indexOf('=') + 1) != "False"
                }else if(s.contains("TimeModel") && s.contains("=")){
                    scoreHeader.timeModel = s.substring(s.indexOf('=') + 1).toInt()
                }else if(s.contains("Bpm") && s.contains(":")){
                    scoreHeader.bpm = s.substring(s.indexOf(':') + 1).toInt()
                }else if(s.contains("Type") && s.contains(":")){
                    scoreHeader.type = s.substring(s.indexOf(':') + 1).toInt()
                }else if(s.contains("Style") && s.contains(":")){
                    scoreHeader.style = s.substring(s.indexOf(':') + 1)
                }else if(s.contains(":0:")){
                    //rows
                    val fields = s.split(":")
                    if(fields.size > 2){
                        // "3:0:2/A4b[4]" splits to ["3","0","2/A4b[4]"] and stores row 3; a
                        // repeated row number replaces the earlier row.
                        rows[fields[0].toInt()] = parseRow(fields[2])
                    }
                }
            }
            return MusicScore(MusicScore.MusicType.PIANO, scoreHeader, rows, getSoundSet(rows))
        }catch (e: Exception){
            T.shortShow(R.string.score_error)
            return MusicScore()
        }
    }

    /**
     * "2/A4b,0[4]" gives type 2, duration 4 and sounds [A4b, 0]. The type is the single character
     * before '/'.
     */
    private fun parseRow(info: String): MutableList<SoundItem> {
        if(info == "") return mutableListOf()
        val soundItems = mutableListOf<SoundItem>()
        for (split in info.split('-')) {
            // A segment without '/' makes this substring throw, which parse catches.
            val type = split.substring(split.indexOf('/') - 1, split.indexOf('/')).toInt()
            val duration = split.substring(split.indexOf('[') + 1, split.indexOf(']')).toInt()
            val sounds = mutableListOf<String>()
            // The last sound still carries the bracket, as in "A4b[4]", which the three-character
            // cut below drops.
            for (s in split.substring(split.indexOf('/') + 1).split(',')) {
                //钢琴曲谱的特殊处理
                if(s.first() != '0'){
                    sounds.add(s.substring(0, 3))
                }else{
                    sounds.add("0")
                }
            }
            soundItems.add(SoundItem(type, sounds, duration))
        }
        return soundItems
    }

    private fun getSoundSet(items: Map<Int, List<SoundItem>>): Set<String> {
        // Sounds repeated across rows collapse, so each distinct text, "0" included, appears once.
        val set = HashSet<String>()
        for (rowItem in items.values) {
            rowItem.forEach { soundItem-> set.addAll(soundItem.sounds) }
        }
        return set
    }

}
