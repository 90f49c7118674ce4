/*
 * Parses a dash-separated rhythm string into RhythmItem objects, one item per segment.
 */
package com.renralin.music.audio.model

object RhythmParser : IParser<List<RhythmItem>> {

    override fun parse(info: String): List<RhythmItem> {
        if (info.isEmpty()) return emptyList()
        val rhythms = arrayListOf<RhythmItem>()

        // For the segment '1[4]/001a,002b', the item has type 1, duration 4 and chord ids 1 and 2,
        // because only the first three characters of each chord entry are read.
        info.split('-').forEach { item ->
            val rhythmType = item.first().toString().toInt()
            val duration = item.substring(item.indexOf('[')+1, item.indexOf(']')).toInt()
            val rhythmItem = RhythmItem(rhythmType, arrayListOf(), duration)
            item.substring(item.indexOf('/')+1).split(',').forEach { chordId ->
                rhythmItem.chordIds.add(chordId.substring(0, 3).toInt())
            }

            rhythms.add(rhythmItem)
        }

        return rhythms
    }
}
