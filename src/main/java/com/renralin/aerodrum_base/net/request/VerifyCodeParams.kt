/*
 * Request parameters for a verification code of a given length and use type.
 */
package com.renralin.aerodrum_base.net.request

data class VerifyCodeParams(
    val target: String = "",
    val length: Int = 0,
    val use_type: Int = 0
)
