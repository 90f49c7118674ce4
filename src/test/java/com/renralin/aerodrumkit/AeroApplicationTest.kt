package com.renralin.aerodrumkit

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.renralin.aerodrum_base.router.RouterUtils
import com.renralin.aerodrumkit.login.LoginActivity
import com.renralin.aeroplayer.LatencyPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AeroApplicationTest {

    @Test
    fun startsWithNativePlayerAndRoutes() {
        assertTrue(RuntimeEnvironment.getApplication() is AeroApplication)
        // native-lib is loaded: a stop answers instead of throwing UnsatisfiedLinkError
        LatencyPlayer.onStopJNI()
        assertEquals(LoginActivity::class.java, ARouter.getInstance().routeOf(RouterUtils.APP_ACTIVITY_LOGIN))
    }

    @Test
    fun navigatesThroughRouterUtils() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterUtils.navigateResultTo(RouterUtils.APP_ACTIVITY_LOGIN, activity, 101)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        assertEquals(101, started.requestCode)
    }
}
