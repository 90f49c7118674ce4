/*
 * Each invoke builds a new dark Holo update dialog for MainActivity. Its cancel button uses
 * UpdateDismissClickListener, and its next button is handled by an UpdateStoreClickListener bound
 * to the activity.
 */
package com.renralin.aerodrumkit.activity

import android.app.AlertDialog
import com.renralin.aerodrumkit.R

class UpdateDialogFactory(private val activity: MainActivity) : () -> AlertDialog {

    override fun invoke(): AlertDialog {
        return AlertDialog.Builder(
            activity,
            AlertDialog.THEME_HOLO_DARK
        )
            .setTitle(R.string.dfu_title)
            .setMessage(R.string.version_update)
            .setNegativeButton(R.string.update_cancel, UpdateDismissClickListener)
            .setPositiveButton(R.string.update_next, UpdateStoreClickListener(activity))
            .create()
    }

}
