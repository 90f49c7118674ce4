package com.renralin.aerodrumkit.activity

import android.widget.CompoundButton
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.database.SPUtils

object BandVectorCheckedListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Checked sends 0 as the second byte and unchecked sends 1. Both band types get the same
        // two-byte command, then the state is saved.
        if (isChecked) {
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(0xb0.toByte(), 0))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(0xb0.toByte(), 0))
        } else {
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(0xb0.toByte(), 1))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(0xb0.toByte(), 1))
        }

        SPUtils.bandVector = isChecked
    }
}
