/*
 * Serializable drum item with sid, timestamps, dtx, title and fileUrl. Every field defaults to 0
 * or an empty string, so any argument may be omitted.
 */
package com.renralin.aerodrum_base.net.bean

import java.io.Serializable

data class DrumBean(
    val sid: Int = 0,
    val created_at: String = "",  //上传时间
    val updated_at: String = "",  //更新时间
    val deleted_at: String = "",  //删除时间
    val drum_count: Int = 0,
    val dtx: String = "",
    val desc: String = "",   //描述
    val is_train: Int = 0,
    val fileUrl: String = "",  //url
    val title: String = "",
    val voice_tag: String = ""
) : Serializable
