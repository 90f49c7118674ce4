/*
 * Hosts the login, register and password screens as fragments swapped into the single fl_login
 * container. It starts with login or register according to the IS_LOGIN extra. Each open method
 * replaces whatever fragment is showing and toggles the header between the title image and the
 * password title.
 */
package com.renralin.aerodrumkit.login

import android.os.Bundle
import android.view.View
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrumkit.R
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/app/activity/login")
class LoginActivity : BaseFullScreenActivity() {

    companion object {
        /**
         * Intent extra key; callers put true for login and false for register.
         */
        const val IS_LOGIN = "IS_LOGIN"
        /**
         * Request code StartActivity passes to startActivityForResult; it moves on only when this
         * screen finishes with RESULT_OK.
         */
        const val REQUEST_LOGIN = 101
    }
    private val isLogin by lazy {
        // Defaults to true, so a launch without the extra shows login.
        intent.getBooleanExtra(IS_LOGIN, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (isLogin) {
            openLoginFragment()
        } else {
            openRegisterFragment()
        }
        initView()
    }

    fun initView() {
        ll_back.setOnClickListener {
            onBackPressed()
        }
    }

    fun openLoginFragment() {
        img_login_title.visibility = View.VISIBLE
        tv_password_title.visibility = View.GONE

        val transaction = supportFragmentManager.beginTransaction()
        // Without addToBackStack, back leaves the activity instead of returning to the previous
        // fragment.
        transaction.replace(R.id.fl_login, LoginFragment())
        transaction.commit()
    }

    fun openRegisterFragment() {
        img_login_title.visibility = View.VISIBLE
        tv_password_title.visibility = View.GONE

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_login, RegisterFragment())
        transaction.commit()
    }

    fun openPasswordFragment() {
        // The only open method that hides the title image and shows the password title; the other
        // two restore the image.
        img_login_title.visibility = View.GONE
        tv_password_title.visibility = View.VISIBLE

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_login, PasswordFragment())
        transaction.commit()
    }
}
