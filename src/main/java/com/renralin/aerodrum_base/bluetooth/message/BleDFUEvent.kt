/*
 * Wraps one Android BluetoothDevice in an immutable value, with generated equals, hashCode and
 * copy.
 */
package com.renralin.aerodrum_base.bluetooth.message

import android.bluetooth.BluetoothDevice

data class BleDFUEvent(
    val device: BluetoothDevice
)
