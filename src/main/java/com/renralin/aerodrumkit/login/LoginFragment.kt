package com.renralin.aerodrumkit.login

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.renralin.aerodrum_base.BaseFragment
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.UserBean
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.R

/**
 * Log-in by email or phone with the password. A successful reply is stored as the logged-in user
 * and ends LoginActivity with RESULT_OK.
 */
class LoginFragment : BaseFragment() {

    private var emailLogin = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Each tap flips the mode; the label then names the other mode, and the password is cleared.
        requireView().findViewById<TextView>(R.id.userLogin).setOnClickListener {
            emailLogin = !emailLogin
            requireView().findViewById<EditText>(R.id.userEmail).visibility =
                if (emailLogin) View.VISIBLE else View.GONE
            requireView().findViewById<EditText>(R.id.userPhone).visibility =
                if (emailLogin) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.userLogin).text =
                resources.getString(if (emailLogin) R.string.phone_login else R.string.email_login)
            requireView().findViewById<EditText>(R.id.userPassWord).text.clear()
        }

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener {
            login()
        }

        requireView().findViewById<TextView>(R.id.tv_register).setOnClickListener {
            (activity as LoginActivity).openRegisterFragment()
        }
        requireView().findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            (activity as LoginActivity).openPasswordFragment()
        }
    }

    private fun login() {
        val account = requireView().findViewById<EditText>(
            if (emailLogin) R.id.userEmail else R.id.userPhone
        ).text.toString()
        if (emailLogin && !LoginChecker.checkEmail(account)) {
            T.shortShow(resources.getString(R.string.email_valid))
            return
        }
        if (!emailLogin && !LoginChecker.checkPhone(account)) {
            T.shortShow(resources.getString(R.string.phone_valid))
            return
        }
        val password = requireView().findViewById<EditText>(R.id.userPassWord).text.toString()
        if (!LoginChecker.checkPassword(password)) {
            T.shortShow(resources.getString(R.string.password_valid))
            return
        }

        val callBack = object : HttpCallBack<UserBean> {
            override fun onSuccess(data: UserBean) {
                // The reply can arrive after the fragment has left its activity.
                activity?.let {
                    if (!it.isFinishing) {
                        UserInfo.userLogin(data.user_id, data.username, data.hint, data.token, data.head_uri)
                        // Stored as {"data": UserBean}, the form UserInfoJson reads back.
                        SPUtils.setUserInfo(Gson().toJson(UserInfoJson(data)))
                        T.shortShow(resources.getString(R.string.login_success))
                        it.setResult(Activity.RESULT_OK)
                        it.finish()
                    }
                }
            }

            override fun onFailure(e: String) {
                activity?.let {
                    if (!it.isFinishing) {
                        T.shortShow(resources.getString(R.string.login_failed) + e)
                    }
                }
            }
        }
        if (emailLogin) {
            HttpClient.emailLogin(account, password, callBack)
        } else {
            HttpClient.phoneLogin(account, password, callBack)
        }
    }
}
