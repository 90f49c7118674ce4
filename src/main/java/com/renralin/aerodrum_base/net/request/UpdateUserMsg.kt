package com.renralin.aerodrum_base.net.request

/**
 * @Description: 修改用户信息
 */
class UpdateUserMsg(
    /**
     * 用户id
     */
    var user_id: Int,

    /**
     * 用户名
     */
    var user_name: String,

    /**
     * 描述
     */
    var desc: String,

    /**
     * 用户头像
     */
    var head_uri: String
)
