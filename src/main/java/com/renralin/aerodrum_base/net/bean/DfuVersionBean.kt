/*
 * Serializable version record with app id, os_type, URL and timestamps. Every field has a default
 * except deleted_at, so callers must always pass it.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class DfuVersionBean(
    val app_id: String = "",  //app id
    val comment: String = "", //备注
    val created_at: String = "",  //创建时间
    val deleted_at: String, //删除时间
    val os_type: Int = 0,
    val sid: Int = 0,
    val updated_at: String = "",  //更新时间
    val url: String = "",
    val version: String = ""  //版本
) : Serializable
