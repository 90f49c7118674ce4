/*
 * Serializable page of songs; items is nullable but defaults to an empty list.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class SongListBean(
    val items: List<SongBean>? = emptyList(),
    val total: Int = 0,
    val has_more: Boolean = false,
) : Serializable
