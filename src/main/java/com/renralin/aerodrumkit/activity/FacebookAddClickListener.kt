/*
 * Dialog button handler that opens CommenWebActivity on a fixed group page, passed under its URL
 * extra, and then dismisses the dialog.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import android.content.Intent

class FacebookAddClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(activity, CommenWebActivity::class.java)
        intent.putExtra(CommenWebActivity.URL, "https://social.example/groups/drum-community/")
        activity.startActivity(intent)
        dialog.dismiss()
    }
}
