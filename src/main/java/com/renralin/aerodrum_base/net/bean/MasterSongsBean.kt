/*
 * Groups a list of songs with a total and two more-results flags; an omitted songs list defaults
 * to empty.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class MasterSongsBean(
    val type: Int = 0,
    val total: Int = 0,
    val has_more: Boolean = false,
    val HasMore: Boolean = false,
    val songs: List<MasterSongBean> = emptyList()
) : Serializable
