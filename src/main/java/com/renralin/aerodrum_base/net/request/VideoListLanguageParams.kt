package com.renralin.aerodrum_base.net.request

/**
 * @Description: 简介信息列表查询请求参数：
 *
 */
data class VideoListLanguageParams(
    val language: String = "cn",
    val count: Int = 30,
    val offset: Int = 0,
)
