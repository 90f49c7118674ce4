/*
 * Holds a response status, message and prompt with an optional payload of type T.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class BaseBean<out T>(
    val status: Int = 0,
    val message: String = "",  //返回消息
    val prompt: String = "",
    val data: T? = null
) : Serializable
