/*
 * Dialog button handler that closes the dialog and then logs stat event "40" through StatUtils.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import com.renralin.aerodrum_base.utils.StatUtils

object EarPhoneDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        StatUtils.onEvent("40")
    }
}
