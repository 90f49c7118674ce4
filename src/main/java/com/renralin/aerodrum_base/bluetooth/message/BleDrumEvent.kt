/*
 * Pairs a device type with raw bytes; equality and hashCode use array identity, so equal contents
 * in different arrays do not match.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BleDrumEvent(
    val deviceType: DeviceType,
    val datas:ByteArray
)
