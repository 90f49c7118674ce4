package com.renralin.aerodrum_unity.applemusic

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import com.apple.android.sdk.authentication.AuthenticationFactory
import com.apple.android.sdk.authentication.TokenProvider
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_unity.R

/**
 * Apple Music sign-in: asks for the music user token and keeps it in SPUtils.musicUserToken.
 */
class AppleMusicUtils private constructor(activity: Activity) {

    private val authenticationManager = AuthenticationFactory.createAuthenticationManager(activity)

    fun getAMUserToken(activity: Activity) {
        val intent = authenticationManager.createIntentBuilder(developerToken(activity)).build()
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_APPLE_MUSIC_AUTH)
        } catch (e: ActivityNotFoundException) {
            CrashUtils.catchException(e)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_APPLE_MUSIC_AUTH) return
        val result = authenticationManager.handleTokenResult(data)
        if (result.isError) {
            Log.e("AppleMusicUtils", "sign-in failed: " + result.error)
            return
        }
        SPUtils.musicUserToken = result.musicUserToken
    }

    companion object {
        const val REQUEST_CODE_APPLE_MUSIC_AUTH = 3001

        fun newInstance(activity: Activity) = AppleMusicUtils(activity)

        private fun developerToken(context: Context): String = context.getString(R.string.apple_music_developer_token)

        fun tokenProvider(context: Context) = object : TokenProvider {
            override fun getDeveloperToken(): String = developerToken(context)

            override fun getUserToken(): String = SPUtils.musicUserToken
        }
    }
}

/**
 * A duration in ms; an unknown one (negative) counts as 0.
 */
fun Long.nonNegative(): Long = if (this < 0) 0 else this
