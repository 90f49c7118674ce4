/*
 * Dialog button handler that opens the app's Play Store page through an ACTION_VIEW intent. It
 * then dismisses the dialog and logs stat event "38".
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.renralin.aerodrum_base.utils.StatUtils

class UpdateStoreClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.renralin.aerodrumkit")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
        dialog.dismiss()
        StatUtils.onEvent("38")
    }
}
