/*
 * Application base that stores itself in the static instance, starts ARouter, applies the app
 * language in onCreate and hands configuration changes to LanguageUtils. attachBaseContext runs
 * before onCreate, so SPUtils is set up there before the LanguageUtils calls that follow it.
 */
package com.renralin.aerodrum_base

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.aerodrum_base.utils.CrashUtils
import com.alibaba.android.arouter.launcher.ARouter

open class BaseApplication : Application() {

    companion object {
        /**
         * Set in onCreate; reading it any earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Application
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        /**阿里巴巴路由框架初始化 */
        ARouter.init(instance)
        try {
            /**设置语言 */
            LanguageUtils.setApplicationLanguage(this)
        } catch (e: Exception) {
            // If setting the language fails, the error goes to CrashUtils and startup continues.
            CrashUtils.catchException(e)
        }

    }

    override fun attachBaseContext(base: Context) {
        SPUtils.init(base)
        LanguageUtils.setSystemLanguage()
        super.attachBaseContext(LanguageUtils.setLocal(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageUtils.onConfigurationChanged(applicationContext)
    }
}
