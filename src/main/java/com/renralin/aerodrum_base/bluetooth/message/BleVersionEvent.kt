/*
 * Pairs a device type with raw bytes; generated equals and hashCode use array identity rather than
 * contents.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BleVersionEvent(
    val type: DeviceType,
    val datas:ByteArray
)
