/*
 * Holds lyric text keyed by line number, and defaults to an empty map.
 */
package com.renralin.music.audio.model

data class MusicLyrics(
    val items: Map<Int, String> = mapOf()
)
