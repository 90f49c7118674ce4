package com.renralin.testing

import com.google.gson.Gson
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.UserBean
import com.renralin.aerodrum_base.net.request.VerifyType
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.login.UserInfoJson

/** Registers email with password at the API stand-in, with the code the stand-in sends it. */
fun registered(email: String, password: String) {
    val server = ApiStandIn.server
    answer<Void> { HttpClient.emailVerifyCode(email, VerifyType.REGISTER_CODE, it) }
    answer<Void> { HttpClient.emailRegister(email, password, server.codeFor(email)!!, it) }
}

/** Registers email, logs it in and keeps the user as LoginFragment does after a login. */
fun registeredAndLoggedIn(email: String, password: String = "secret1"): UserBean {
    registered(email, password)
    val user = answer<UserBean> { HttpClient.emailLogin(email, password, it) }!!
    UserInfo.userLogin(user.user_id, user.username, user.hint, user.token, user.head_uri)
    SPUtils.setUserInfo(Gson().toJson(UserInfoJson(user)))
    return user
}
