/*
 * Serializable video record with string timestamps, titles, app id and length; every field
 * defaults to an empty string, zero or false.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class VideoBean(
    val sid: Int = 0,
    val created_at: String = "",
    val updated_at: String = "",
    val deleted_at: String = "",
    val title: String = "",
    val sub_title: String = "",
    //路径
    val path: String = "",
    //封面
    val cover: String = "",
    val app_id: String = "",
    //标签id
    val tag_id: Int = 0,
    val video_length: Int = 0,
    //是否收藏
    val favorite: Boolean = false,
) : Serializable
