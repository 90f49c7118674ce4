/*
 * Wraps ARouter navigation between components and holds the route path strings used as build
 * targets. Any exception thrown while building or navigating goes to CrashUtils and does not reach
 * the caller.
 */
package com.renralin.aerodrum_base.router

import android.app.Activity

import com.renralin.aerodrum_base.utils.CrashUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 组件间进行ARouter跳转的工具类
 */
object RouterUtils {
    @JvmField
    val APP_ACTIVITY_MAIN = "/app/activity/main"

    @JvmField
    val UNITY_ACTIVITY_DRUM = "/unity/activity/drum"

    @JvmField
    val APP_ACTIVITY_LOGIN = "/app/activity/login"

    @JvmField
    val APP_ACTIVITY_RECORD = "/app/activity/record"

    @JvmStatic
    fun navigateTo(path: String) {
        try {
            ARouter.getInstance().build(path).navigation()
        } catch (e: Exception){
            CrashUtils.catchException(e)
        }
    }

    @JvmStatic
    fun navigateResultTo(path: String, context: Activity, requestCode: Int) {
        try {
            // Passing the activity and requestCode starts the target for a result, so its reply
            // arrives in that activity's onActivityResult with the same code.
            ARouter.getInstance().build(path).navigation(context, requestCode)
        } catch (e: Exception){
            CrashUtils.catchException(e)
        }
    }
}
