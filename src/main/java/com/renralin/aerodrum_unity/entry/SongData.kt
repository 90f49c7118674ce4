/*
 * Wraps a mutable list of Song records as a single songs field.
 */
package com.renralin.aerodrum_unity.entry

data class SongData(val songs: MutableList<Song>)
