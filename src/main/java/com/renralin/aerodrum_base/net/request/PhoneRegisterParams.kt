package com.renralin.aerodrum_base.net.request

/**
 * @Description: 手机注册
 */
data class PhoneRegisterParams(
    val phone: String = "",
    val passwd: String = "",
    val verify_code: String = ""
)
