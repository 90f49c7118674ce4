package com.renralin.aerodrum_base.net.request

/**
 * @Description：修改密码的请求参数
 */
data class UpdataPasswordParams(
    val target: String = "",
    val verify_code: String = "",
    val new_passwd: String = ""
)
