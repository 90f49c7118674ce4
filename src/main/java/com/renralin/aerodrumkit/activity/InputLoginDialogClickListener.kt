/*
 * Dialog button handler that opens LoginActivity with IS_LOGIN set to true. It is started for a
 * result under REQUEST_LOGIN, so the outcome comes back to MainActivity.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import android.content.Intent
import com.renralin.aerodrumkit.login.LoginActivity

class InputLoginDialogClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra(LoginActivity.IS_LOGIN, true)
        activity.startActivityForResult(intent, LoginActivity.REQUEST_LOGIN)
    }

}
