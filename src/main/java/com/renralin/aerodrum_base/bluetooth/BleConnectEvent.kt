/*
 * Carries the outcome of a connection attempt with the device's type, address and name.
 */
package com.renralin.aerodrum_base.bluetooth

data class BleConnectEvent(
    val deviceType: DeviceType,
    val isSuccess: Boolean,
    val address:String,
    val name:String
)
