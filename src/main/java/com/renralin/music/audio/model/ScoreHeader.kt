/*
 * Mutable holder for a score's header values, such as capo, bpm, type and style.
 */
package com.renralin.music.audio.model

data class ScoreHeader(
    var capo: Int = 0,
    var noteWidth: Int = 0,
    var needGtp: Boolean = false,
    var timeModel: Int = 0,
    var bpm: Int = 0,
    var type: Int = 0,
    var style: String = ""
)
