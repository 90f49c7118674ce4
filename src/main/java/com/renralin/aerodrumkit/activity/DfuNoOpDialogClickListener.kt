/*
 * Dialog button handler that does nothing when its button is clicked.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface

object DfuNoOpDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
