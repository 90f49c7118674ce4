/*
 * Handles renaming the logged-in user. The view click either asks MainActivity to show its input
 * dialog or offers login. The dialog click checks the text, logs stat event "57", sends the
 * update, and on success copies the returned name into the stored user JSON, the name label and
 * UserInfo.
 */
package com.renralin.aerodrumkit.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.UpdatUserProfileBean
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.login.UserInfoJson
import com.google.gson.Gson

/**
 * As a View listener it opens the rename dialog (or the login prompt). Built with the dialog's
 * EditText, it is that dialog's button handler, and the new user name is sent as the second
 * profile argument.
 */
class InputClickListener(private val activity: MainActivity) : View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Only the secondary constructor sets this field. An instance built with the primary
     * constructor throws if it is ever used as the dialog handler.
     */
    private lateinit var editText: EditText

    constructor(activity: MainActivity, editText: EditText) : this(activity) {
        this.editText = editText
    }

    override fun onClick(v: View) {
        if (!UserInfo.isLogin()) {
            AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                    .setMessage(R.string.user_content)
                    .setNegativeButton(R.string.user_login, InputLoginDialogClickListener(activity))
                    .setPositiveButton(R.string.cancel, InputNoOpDialogClickListener)
                    .show()
        } else {
            activity.showInput()
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Empty input gets a long toast and nothing is sent. isEmpty does not trim, so spaces
        // alone pass.
        if (TextUtils.isEmpty(editText.text.toString())) {
            Toast.makeText(activity, R.string.text_empty, Toast.LENGTH_LONG).show()
            return
        }
        StatUtils.onEvent("57")
        HttpClient.updateUserInfo(
            UserInfo.userId,
            editText.text.toString(),
            "",
            "",
            object : HttpCallBack<UpdatUserProfileBean> {
                override fun onSuccess(data: UpdatUserProfileBean) {
                    // An empty name in the response leaves every stored copy untouched.
                    if (!TextUtils.isEmpty(data.user_name)) {
                        // The stored JSON is parsed, only data.username is replaced, and the
                        // result is written back, so the other saved fields are kept.
                        val json = Gson().fromJson(SPUtils.userInfo, UserInfoJson::class.java)
                        json.data.username = data.user_name
                        SPUtils.setUserInfo(Gson().toJson(json))
                        activity.userNameTextView.text = data.user_name
                        UserInfo.updateUserName(data.user_name)
                    }
                }

                // The failure text is shown as is in a long toast.
                override fun onFailure(e: String) {
                    Toast.makeText(activity, e, Toast.LENGTH_LONG).show()
                }
            })
    }

}
