package com.renralin.music.audio.model

object ChordParser : IParser<List<String>> {
    override fun parse(chordInfo: String): List<String> {
            if (chordInfo.isEmpty()) return emptyList()
            val _result = mutableListOf<String>()
            chordInfo.split(',').forEach { if (!it.contains('X')) {_result.add(it)} }
            return _result
    }
}
