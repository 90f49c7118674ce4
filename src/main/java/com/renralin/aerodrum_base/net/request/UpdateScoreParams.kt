package com.renralin.aerodrum_base.net.request

/**
 * @Description: 更新Drum得分
 */
data class UpdateScoreParams (
    val drum_id: Int,
    val new_score: Int,
    val degree: Int,
    val user_id: Int
)
