/*
 * Starts the left drum's DFU flow. Without a left-drum connection it shows a short no_connection
 * message and stops.
 */
package com.renralin.aerodrumkit.activity

import android.view.View
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrumkit.R

class DrumLeftDfuClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!BLEManager.isDrumLeftConnected()) {
            T.shortShow(R.string.no_connection)
            return
        }

        // Each click rebinds the shared builder's negative button to the left-drum confirm handler
        // before building a fresh dialog.
        activity.mDfuDialogBuilder.setNegativeButton(R.string.dialog_next, DrumLeftDfuConfirmListener(activity)).create().show()
    }
}
