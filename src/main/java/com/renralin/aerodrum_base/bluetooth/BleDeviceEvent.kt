/*
 * Pairs an Android BluetoothDevice with a DeviceType in one immutable value.
 */
package com.renralin.aerodrum_base.bluetooth

import android.bluetooth.BluetoothDevice

data class BleDeviceEvent(
    val deviceType: DeviceType,
    val device: BluetoothDevice
)
