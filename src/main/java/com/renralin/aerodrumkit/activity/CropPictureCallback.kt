/*
 * Handles the reply to a head-picture upload by passing the returned crop_image to
 * HttpClient.updateUserInfo. When that second call returns a non-empty head_uri, it updates
 * UserInfo, rewrites the saved user JSON in SPUtils and loads the picture into the activity's user
 * icon with Glide. A failure at either step shows a long Toast, and an upload failure is also
 * logged.
 */
package com.renralin.aerodrumkit.activity

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.HeaderPicPathBean
import com.renralin.aerodrum_base.net.bean.UpdatUserProfileBean
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.login.UserInfoJson
import com.bumptech.glide.Glide
import com.google.gson.Gson

class CropPictureCallback(private val activity: MainActivity) : HttpCallBack<HeaderPicPathBean> {

    override fun onSuccess(data: HeaderPicPathBean) {
        HttpClient.updateUserInfo(
            UserInfo.userId,
            "",
            "",
            data.objects_id.crop_image,
            object : HttpCallBack<UpdatUserProfileBean> {
                override fun onSuccess(data: UpdatUserProfileBean) {
                    if (!TextUtils.isEmpty(data.head_uri)) {
                        UserInfo.updateHeadUri(data.head_uri)
                        // The stored JSON is parsed, changed and written back, so the fields that
                        // UserInfoJson maps are kept and only head_uri is replaced.
                        val json = Gson().fromJson(SPUtils.userInfo, UserInfoJson::class.java)
                        json.data.head_uri = data.head_uri
                        SPUtils.setUserInfo(Gson().toJson(json))
                        Glide.with(activity).load(data.head_uri).into(activity.icon_user_heard)
                    }
                }

                override fun onFailure(e: String) {
                    Toast.makeText(activity, e, Toast.LENGTH_LONG).show()
                }

            })
    }

    override fun onFailure(e: String) {
        Log.e("CROP_PICTURE e", e)
        Toast.makeText(activity, e, Toast.LENGTH_LONG).show()
    }
}
