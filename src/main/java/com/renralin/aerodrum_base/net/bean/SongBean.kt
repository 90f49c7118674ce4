/*
 * Describes one song as read-only properties, each defaulting to 0 or an empty string, and
 * implements Serializable so instances can be written with Java serialization.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

/**
 * Because every parameter has a default, SongBean() builds an instance with no arguments, and the
 * generated equals compares all twenty properties.
 */
data class SongBean(
        val sid: Int = 0,
        val created_at: String = "",
        val updated_at: String = "",
        val deleted_at: String = "",
        val name: String = "",
        val author: String = "",
        val url: String = "",
        val img_url: String = "",
        val style: String = "",
        val style_tag: String = "",
        val dtx: String = "",
        val title: String = "",
        val voice_tag: String = "",
        val version: Int = 0,
        val dtx_title: String = "",
        val dtx_drum_cnt: Int = 0,
        val dtx_drum_degree: Int = 0,
        val max_score: Int = 0,
        val is_new: Int = 0,
        val is_hot: Int = 0
) : Serializable
