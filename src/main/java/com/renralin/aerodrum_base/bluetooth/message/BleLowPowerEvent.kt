/*
 * Pairs a device type with an integer power value, which is not range-checked.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BleLowPowerEvent(
    val type: DeviceType,
    val power: Int
)
