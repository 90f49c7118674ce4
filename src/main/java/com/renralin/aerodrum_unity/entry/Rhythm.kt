package com.renralin.aerodrum_unity.entry

/**
 * One rhythm as sent to the game; dtx is the archive's download url.
 */
@Suppress("PropertyName")
data class Rhythm(
    var id: Int = 0,
    var drum_count: Int = 0,
    var dtx: String = "",
    var is_train: Int = 0,
    var desc: String = "",
    var file_name: String = "",
    var voice_tag: String = ""
)
