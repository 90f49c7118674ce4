/*
 * Holds one rhythm's display name, time type and raw pattern text.
 */
package com.renralin.music.audio.model

data class Rhythm(
    val name: String = "无节奏型",
    val type: String = "",
    val info: String = ""
)
