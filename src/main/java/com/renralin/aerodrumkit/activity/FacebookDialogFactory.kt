/*
 * Function object that builds a dark dialog with the facebook_msg text and one button wired to
 * FacebookAddClickListener. It does not show the dialog, so callers must show it.
 */
package com.renralin.aerodrumkit.activity

import android.app.AlertDialog
import com.renralin.aerodrumkit.R

class FacebookDialogFactory(private val activity: MainActivity) : () -> AlertDialog {

    override fun invoke(): AlertDialog {
        return AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                .setMessage(R.string.facebook_msg)
                .setPositiveButton(R.string.facebook_add, FacebookAddClickListener(activity))
                .create()
    }
}
