/*
 * Holds one song's descriptive data as an immutable Serializable value, so the whole record can be
 * stored or passed on through Java serialization.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM,
 * and a missing value becomes zero, empty text or false rather than null.
 */
data class MasterSongBean(
    val sid: Int = 0,
    val name: String = "",
    val author: String = "",
    val url: String = "",
    val hot: Int = 0,
    val id_list: Int = 0,
    val tag: String = "",
    val state: Int = 0,
    val img_url: String = "",
    val bg_url: String = "",
    val created_at: String = "",
    val updated_at: String = "",
    val withdrawed_at: String = "",
    val difficulty: String = "",
    val seg_score: String = "",
    val mp3_a: String = "",
    val mp3_b: String = "",
    val mode: String = "",
    val add_to_hot: Boolean = false,
    val favorite: Boolean = false
) : Serializable
