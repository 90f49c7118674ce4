/*
 * Switch listener that turns vector sending on or off on both bands and then records the choice.
 * Each band gets the same two-byte command, SNED_VECTOR followed by VECTOR_ON or VECTOR_OFF,
 * through BLEManager.writeRXCharacteristic.
 */
package com.renralin.aerodrumkit.activity

import android.widget.CompoundButton
import com.renralin.aerodrum_base.bluetooth.BLEInstructions
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.database.SPUtils

object BandVectorCheckedListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Both bands are written in turn, with no connection check here.
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON))
        } else {
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF))
        }

        // The setting is saved after both writes, whatever they did.
        SPUtils.bandVector = isChecked
    }
}
