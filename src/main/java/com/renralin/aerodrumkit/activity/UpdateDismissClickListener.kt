/*
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface

object UpdateDismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
