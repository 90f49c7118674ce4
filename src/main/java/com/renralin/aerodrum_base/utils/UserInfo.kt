/*
 * Stores and reads the signed-in user's session through SPUtils: userLogin writes every field, the
 * getters read them back, and loginOut resets only the login flag and the id.
 */
package com.renralin.aerodrum_base.utils

import com.renralin.aerodrum_base.database.SPUtils

object UserInfo {

    fun userLogin(userId :Int, userName:String, hint:String, token:String, head_uri: String){
        SPUtils.setLogin(true)
        SPUtils.setUserId(userId)
        SPUtils.setUserName(userName)
        SPUtils.setHeadUri(head_uri)
        // Hint and token share one stored string, so hint a and token b are saved as
        // "hint=a;token=b", and userToken returns it in that form.
        SPUtils.setUserToken("hint=$hint;token=$token")
    }

    fun updateUserName(userName: String){
        SPUtils.setUserName(userName)
    }

    fun isLogin(): Boolean{
        return SPUtils.isLogin&&SPUtils.userId>0
    }

    fun updateHeadUri(headUri : String){
        SPUtils.setHeadUri(headUri)
    }

    val usetHeadUri: String
        get() = SPUtils.getHeadUri()

    val userId: Int
        get() = SPUtils.userId

    val userName: String
        get() = SPUtils.userName

    val userToken: String
        get() = SPUtils.userToken
    fun loginOut(){
        SPUtils.setLogin(false)
        SPUtils.setUserId(0)
    }
}
