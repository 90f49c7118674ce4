/*
 * Splits a comma-separated info string into parts, dropping any part containing an uppercase X.
 */
package com.renralin.music.audio.model

object ChordParser : IParser<List<String>> {
    override fun parse(chordInfo: String): List<String> {
            // Returns early because splitting an empty string would yield one empty part.
            if (chordInfo.isEmpty()) return emptyList()
            val result = mutableListOf<String>()
            chordInfo.split(',').forEach { if (!it.contains('X')) {result.add(it)} }
            return result
    }
}
