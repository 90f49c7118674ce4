/*
 * Start screen with three ways forward: skip straight to BlueToothActivity, or open LoginActivity
 * in login or register mode and wait for its result. Only a RESULT_OK answer to REQUEST_LOGIN
 * moves on to BlueToothActivity; any other result leaves this screen open. On both forward paths
 * this activity finishes itself, so back does not return to it.
 */
package com.renralin.aerodrumkit.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.activity.BlueToothActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : BaseFullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        initView()
    }

    private fun initView() {
        // Glide ties this load to the activity's lifecycle.
        Glide.with(this).load(R.drawable.bg_start).into(img_start)
        tv_skip.setOnClickListener {
            val intent = Intent(this, BlueToothActivity::class.java)
            startActivity(intent)
            finish()
        }
        img_login.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra(LoginActivity.IS_LOGIN, true)
            // Both buttons use the same request code, so onActivityResult treats a finished login
            // and a finished registration the same.
            startActivityForResult(intent, LoginActivity.REQUEST_LOGIN)
        }
        img_register.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra(LoginActivity.IS_LOGIN, false)
            startActivityForResult(intent, LoginActivity.REQUEST_LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Backing out of LoginActivity gives RESULT_CANCELED, so nothing happens here.
        if (resultCode == Activity.RESULT_OK && requestCode == LoginActivity.REQUEST_LOGIN) {
            startActivity(Intent(this, BlueToothActivity::class.java))
            finish()
        }
    }
}
