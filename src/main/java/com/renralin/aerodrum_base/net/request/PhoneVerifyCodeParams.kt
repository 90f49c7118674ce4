package com.renralin.aerodrum_base.net.request

/**
 * @Description: 手机验证码
 */
data class PhoneVerifyCodeParams(
    val target: String = "",
    val length: Int = 0,
    val use_type: Int = 0,
    val zone_code: String = ""
)
