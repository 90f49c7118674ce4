/*
 * Confirm handler for the shared DFU dialog that opens DfuActivity with the left drum's DeviceType
 * value under the "DFU_TYPE" key. That value is the only difference from the other confirm
 * handlers.
 */
package com.renralin.aerodrumkit.activity

import android.content.DialogInterface
import android.content.Intent
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.DfuActivity

class DrumLeftDfuConfirmListener(private val activity: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(activity, DfuActivity::class.java)
        intent.putExtra("DFU_TYPE", DeviceType.DRUMLEFT.type)
        activity.startActivity(intent)
    }
}
