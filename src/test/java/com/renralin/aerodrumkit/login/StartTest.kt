/*
 * Checks the first-run path: the splash screen hands over to StartActivity after its delay and
 * finishes, and a successful login started from StartActivity moves on to BlueToothActivity.
 */
package com.renralin.aerodrumkit.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.SplashActivity
import com.renralin.aerodrumkit.activity.BlueToothActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun freshInstallGoesFromSplashToStart() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // One second of looper time covers the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loginFromStartGoesOnToBluetooth() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.findViewById<android.view.View>(R.id.img_login).performClick()
        // The login screen is started for a result with IS_LOGIN true. Answering it with RESULT_OK
        // is what moves the start screen on and finishes it.
        val login = shadowOf(start).nextStartedActivityForResult
        assertTrue(login.intent.getBooleanExtra(LoginActivity.IS_LOGIN, false))
        shadowOf(start).receiveResult(login.intent, Activity.RESULT_OK, Intent())
        assertEquals(BlueToothActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
    }
}
