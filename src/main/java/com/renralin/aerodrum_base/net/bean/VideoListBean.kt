/*
 * Holds a nullable video list plus total, more-pages flag and type; Serializable.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class VideoListBean(
    val videos: List<VideoBean>?,
    val total: Int = 0,
    val has_more: Boolean = false,
    val type: Int = 0
) : Serializable
