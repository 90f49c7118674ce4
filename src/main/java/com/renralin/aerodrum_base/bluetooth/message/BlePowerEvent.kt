/*
 * Pairs a device type with an integer power value; it has the same shape as BleLowPowerEvent but
 * is a distinct type.
 */
package com.renralin.aerodrum_base.bluetooth.message

import com.renralin.aerodrum_base.bluetooth.DeviceType

data class BlePowerEvent(
    val deviceType: DeviceType,
    val power: Int
)
