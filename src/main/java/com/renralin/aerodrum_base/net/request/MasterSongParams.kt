/*
 * Type and mode plus paging; defaults request 10 items from offset 0.
 */
package com.renralin.aerodrum_base.net.request

data class MasterSongParams(
    val type: Int = 1,
    val count: Int = 10,
    val offset: Int = 0,
    val mode: Int = 1
)
