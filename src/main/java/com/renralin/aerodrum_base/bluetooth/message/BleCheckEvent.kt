/*
 * Pairs a device type with a raw byte array; the generated equals compares the array by reference,
 * not by contents.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BleCheckEvent(
    val deviceType: DeviceType,
    val datas:ByteArray
)
