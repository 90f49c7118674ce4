/*
 * Mutable user record with token, voice source and check-in fields; all fields have defaults, so
 * it can be built with no arguments.
 */
package com.renralin.aerodrum_base.net.bean

data class UserBean(
    var user_id: Int = 0,
    var username: String = "",
    var phone: String = "",
    var email: String = "",
    var head_uri: String = "",
    var description: String = "",
    var hint: String = "",
    var token: String = "",
    var voice_source: VoiceSource? = null,
    var cur_day_check: Boolean = false,
    var ling_gan_count: Int = 0,
    var max_check_days: Int = 0
)
