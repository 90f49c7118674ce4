/*
 * Holds two plain integers, playType and force, with no range checks on either.
 */
package com.renralin.aerodrum_base.bluetooth.message

data class BleGuitarEvent(
    val playType:Int,
    val force:Int
)
