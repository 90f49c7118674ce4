/*
 * DrumBean list plus a total. Items default to empty but may be null.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class DrumListBean(
    val items: List<DrumBean>? = emptyList(),
    val total: Int = 0
) : Serializable
