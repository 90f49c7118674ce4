/*
 * Album entry click handler. A logged-in user goes straight to MainActivity.openAlbum, and anyone
 * else gets a dark dialog offering to log in or cancel.
 */
package com.renralin.aerodrumkit.activity

import android.app.AlertDialog
import android.view.View
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.R

class DrawerAlbumClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!UserInfo.isLogin()) {
            // Login sits on the negative button and cancel on the positive.
            AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                    .setMessage(R.string.user_content)
                    .setNegativeButton(R.string.user_login, AlbumLoginDialogClickListener(activity))
                    .setPositiveButton(R.string.cancel, AlbumNoOpDialogClickListener)
                    .show()
        } else {
            activity.openAlbum()
        }
    }
}
