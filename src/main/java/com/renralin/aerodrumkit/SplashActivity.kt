/*
 * Shows the splash layout and logs event "9". After one second it opens the Bluetooth screen on TV
 * devices or for logged-in users, otherwise the start screen, then finishes itself.
 */
package com.renralin.aerodrumkit

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.tv.TVUtils
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrumkit.activity.BlueToothActivity
import com.renralin.aerodrumkit.login.StartActivity

class SplashActivity : BaseFullScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        openActivity()
        StatUtils.onEvent("9")
    }

    private fun openActivity() {
        // The no-argument Handler uses the looper of the calling thread, which is the main thread
        // inside onCreate, so the Runnable runs on the UI thread after 1000 ms.
        Handler().postDelayed({
            if (TVUtils.deviceTV() || SPUtils.isLogin) {
                startActivity(Intent(this, BlueToothActivity::class.java))
            } else {
                startActivity(Intent(this, StartActivity::class.java))
            }
            finish()
        }, 1000)
    }
}
