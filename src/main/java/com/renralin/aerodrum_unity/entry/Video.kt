/*
 * Holds one video's url, tag and whole-number duration, defaulting to empty or zero.
 */
package com.renralin.aerodrum_unity.entry

data class Video(
    var url: String = "",
    var tag: String = "",
    var duration: Int = 0
)
