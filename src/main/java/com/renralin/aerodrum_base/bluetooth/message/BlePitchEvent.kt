/*
 * Carries a device type and a byte array; two instances with equal bytes in separate arrays are
 * not equal.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BlePitchEvent(
    val deviceType: DeviceType,
    val datas:ByteArray
)
