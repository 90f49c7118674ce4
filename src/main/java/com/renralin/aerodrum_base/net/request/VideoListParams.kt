/*
 * Bundles paging values and a tag id list for a video list request.
 */
package com.renralin.aerodrum_base.net.request

data class VideoListParams(
    val count: Int = 30,
    val offset: Int = 0,
    val tag_id: List<Int> = listOf(666, 672, 669),
    val type: Int = 2,
)
