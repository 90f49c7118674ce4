/*
 * Walks LoginActivity's email sign-up, sign-in and password-reset screens against
 * ApiStandIn.server, whose codeFor returns the code it sent to an address. The helpers act on
 * whichever fragment currently fills R.id.fl_login, so the same type and click calls follow the
 * flow as fragments are swapped. Server replies arrive asynchronously, so each check of a toast or
 * a screen change polls with waitFor before asserting.
 */
package com.renralin.aerodrumkit.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.activity.CommenWebActivity
import com.renralin.testing.ApiStandIn
import com.renralin.testing.registered
import com.renralin.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val server = ApiStandIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets a new address from nanoTime, so registration never meets an existing
     * account.
     */
    private val email = "u${System.nanoTime()}@mail.example"

    /**
     * extra is the server's reason, appended after the string resource in failure toasts.
     */
    private fun toast(id: Int, extra: String = "") {
        // Polling first lets a toast posted after a server reply be seen; the assertion then
        // reports the actual text if it never came.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(id) + extra }
        assertEquals(app.getString(id) + extra, ShadowToast.getTextOfLatestToast())
    }

    private fun open(isLogin: Boolean) = Robolectric.buildActivity(LoginActivity::class.java,
        Intent(app, LoginActivity::class.java).putExtra(LoginActivity.IS_LOGIN, isLogin)).setup().get()

    /**
     * Throws a NullPointerException if no fragment is in fl_login yet.
     */
    private fun LoginActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fl_login)!!
    private fun LoginActivity.type(id: Int, text: String) = shown().requireView().findViewById<EditText>(id).setText(text)
    private fun LoginActivity.click(id: Int) = shown().requireView().findViewById<View>(id).performClick()

    @Test
    fun registerByEmailWithTheServersCode() {
        val login = open(false)
        login.type(R.id.userEmail, email)
        login.click(R.id.btn_verifyCode)
        toast(R.string.send_success)
        login.click(R.id.userRegister)
        login.click(R.id.userRegister)
        assertTrue(login.shown().requireView().findViewById<View>(R.id.btn_verifyCode).isClickable)
        val code = server.codeFor(email)!!
        // Chooses a six-digit code that surely differs from the one sent, so the first attempt
        // fails with the server's reason.
        login.type(R.id.userVerifyCode, if (code == "000000") "111111" else "000000")
        login.type(R.id.userPassWord, "secret1")
        login.shown().requireView().findViewById<CheckBox>(R.id.checkboxSwitch).isChecked = true
        login.click(R.id.btn_register)
        toast(R.string.sign_failed, "wrong verification code")

        login.type(R.id.userVerifyCode, code)
        login.click(R.id.btn_register)
        // A successful registration replaces the form with LoginFragment.
        assertTrue(waitFor { login.shown() is LoginFragment })
        toast(R.string.sign_success)

        login.click(R.id.tv_forget)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.shown() is PasswordFragment)
    }

    @Test
    fun termsOpenInTheWebPage() {
        val login = open(false)
        login.click(R.id.agreeTerms)
        val intent = shadowOf(login).nextStartedActivity
        val web = Robolectric.buildActivity(CommenWebActivity::class.java, intent).setup().get()
        val page = web.findViewById<WebView>(R.id.wv_page)
        assertEquals(intent.getStringExtra(CommenWebActivity.URL), shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun logInByEmail() {
        registered(email, "secret1")
        val login = open(true)
        login.type(R.id.userEmail, email)
        login.type(R.id.userPassWord, "secret2")
        login.click(R.id.btn_login)
        toast(R.string.login_failed, "wrong password")

        login.type(R.id.userPassWord, "secret1")
        login.click(R.id.btn_login)
        // A good login finishes the activity with RESULT_OK and stores the user as JSON in
        // SPUtils.
        assertTrue(waitFor { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(SPUtils.isLogin)
        assertTrue(SPUtils.userInfo.contains("\"email\":\"$email\""))
    }

    @Test
    fun changePasswordByEmail() {
        registered(email, "secret1")
        val login = open(true)
        // The fragment is swapped by a transaction, which idling the main looper commits.
        login.openPasswordFragment()
        shadowOf(Looper.getMainLooper()).idle()
        login.type(R.id.userEmail, email)
        login.click(R.id.btn_verifyCode)
        toast(R.string.send_success)
        login.type(R.id.userVerifyCode, server.codeFor(email)!!)
        login.click(R.id.btn_next)
        login.type(R.id.newPassword, "secret3")
        login.type(R.id.againPassword, "secret4")
        login.click(R.id.btn_finish)
        // Differing new and repeated passwords produce only the error toast, and the password
        // fragment stays in place.
        toast(R.string.password_error)

        login.type(R.id.againPassword, "secret3")
        login.click(R.id.btn_finish)
        assertTrue(waitFor { login.shown() is LoginFragment })
        toast(R.string.password_success)
    }

    @Test
    fun loginFailureKeepsTheSpaceBeforeTheReason() {
        val login = open(true)
        login.type(R.id.userEmail, email)
        login.type(R.id.userPassWord, "secret1")
        login.click(R.id.btn_login)
        // No account exists for this new address, so the server's reason follows the prefix after
        // a space.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Login failed: unknown user" })
    }
}
