package com.renralin.aerodrum_base.net.request

/**
 * @Description: Drum列表查询:
 *
 */
data class SongsListParams(
    val count: Int = 30,
    val offset: Int = 0,
    val user_id: Int = 0
)
