package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import android.text.TextUtils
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
 * Button handler for a dialog whose EditText holds the new user name, which is sent as the second
 * profile argument.
 */
class InputClickListener(private val activity: MainActivity, private val editText: EditText)
    : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Empty input stops here with a toast, so neither the stat event nor the request is sent.
        if (TextUtils.isEmpty(editText.text.toString())) {
            Toast.makeText(activity, R.string.text_empty, Toast.LENGTH_LONG).show()
            return
        }
        StatUtils.onEvent("57")
        HttpClient.updateUserInfo(
            UserInfo.getUserId(),
            editText.text.toString(),
            "",
            "",
            object : HttpCallBack<UpdatUserProfileBean> {
                override fun onSuccess(data: UpdatUserProfileBean) {
                    // Only a non-empty user_name from the reply is applied. The stored JSON, the
                    // label and UserInfo all take the server's value, not the typed text.
                    if (!TextUtils.isEmpty(data.user_name)) {
                        val json = Gson().fromJson(SPUtils.getUserInfo(), UserInfoJson::class.java)
                        json.data.username = data.user_name
                        SPUtils.setUserInfo(Gson().toJson(json))
                        activity.userNameTextView.text = data.user_name
                        UserInfo.updateUserName(data.user_name)
                    }
                }

                override fun onFailure(e: String) {
                    Toast.makeText(activity, e, Toast.LENGTH_LONG).show()
                }
            })
    }

}
