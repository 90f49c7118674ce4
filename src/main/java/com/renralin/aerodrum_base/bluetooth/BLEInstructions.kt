/*
 * Turns raw BLE notification payloads into typed events posted on Bus, and holds the byte codes
 * used for commands and payload fields, several of which share a value (GET_GUITAR_TYPE,
 * SEND_DEVICE and DEVICE_GUITAR are all 0x00, for example). receiveData picks a branch from the
 * first byte, drops payloads shorter than that branch needs, and builds one event for each
 * accepted message. Only guitar messages go through checkMsgDuration. Its timestamp lives in this
 * singleton, so every caller and every device shares it.
 */
package com.renralin.aerodrum_base.bluetooth

import com.renralin.aerodrum_base.bluetooth.message.BleCheckEvent
import com.renralin.aerodrum_base.bluetooth.message.BleDrumEvent
import com.renralin.aerodrum_base.bluetooth.message.BleGuitarEvent
import com.renralin.aerodrum_base.bluetooth.message.BleLowPowerEvent
import com.renralin.aerodrum_base.bluetooth.message.BlePitchEvent
import com.renralin.aerodrum_base.bluetooth.message.BlePowerEvent
import com.renralin.aerodrum_base.bluetooth.message.BleVersionEvent
import com.renralin.aerodrum_base.utils.Bus

object BLEInstructions {
    const val SEND_TEST: Byte  = 0xff.toByte()
    const val GET_GUITAR_TYPE: Byte = 0x00.toByte()
    const val GET_DRUM_TYPE: Byte = 0x02.toByte()

    const val GET_YAW_PITCH_TYPE: Byte = 0x0d
    const val GET_LOW_BATTERY: Byte = 0xB0.toByte()

    const val GET_BATTERY_TYPE: Byte = 0xCB.toByte()

    const val GET_CHECK_TYPE: Byte = 0x0e

    const val SEND_DEVICE:Byte = 0x00

    const val SEND_DRUM:Byte = 0x02
    const val DEVICE_OUTER:Byte = 0x00
    const val DEVICE_ENTER:Byte = 0x01

    const val DEVICE_GUITAR:Byte = 0x00
    const val DEVICE_DRUM:Byte = 0x02
    const val DRUM_FREEDOM:Byte = 0x00
    const val DRUM_PRACTICE:Byte = 0x01
    const val DRUM_GAME:Byte = 0x02

    const val SEND_UPDATE: Byte = 0xdf.toByte()
    const val SEND_VERSION: Byte = 0xcc.toByte()

    const val GET_UPDATE: Byte = 0xdf.toByte()
    const val GET_VERSION: Byte = 0xcc.toByte()

    const val SEND_SLEEP: Byte = 0x0f

    const val TEST_VECTOR: Byte = 0x08
    const val SNED_VECTOR: Byte = 0xb0.toByte()
    const val VECTOR_ON:Byte = 0x00
    const val VECTOR_OFF:Byte = 0x01
    const val VECTOR_ON_LIGHT_ON:Byte = 0x00
    const val VECTOR_ON_LIGHT_OFF:Byte = 0x06
    const val VECTOR_OFF_LIGHT_ON:Byte = 0x01
    const val VECTOR_OFF_LIGHT_OFF:Byte = 0x07

    const val GUITAR_DOWN:Byte = 0x00
    const val GUITAR_UP:Byte = 0x01

    const val DRUM_SNARE:Byte = 1
    const val DRUM_BASS:Byte = 2
    const val DRUM_HIHATCLOSE:Byte = 3
    const val DRUM_CYMBAL:Byte = 4
    const val DRUM_RIDE:Byte = 6
    const val DRUM_HIGHTOM:Byte = 7
    const val DRUM_HIHATCYMBAL_OPEN:Byte = 8
    const val DRUM_HIHATCYMBAL_CLOSE:Byte = 9
    const val DRUM_HIHATCYMBAL:Byte = 10

    const val DRUM_DISABLE:Byte = 11

    const val SEND_SECLECT_POWER: Byte = 0xcb.toByte()

    /**
     * Minimum gap in milliseconds between accepted guitar messages.
     */
    private var MIN_BLE_DURATION: Int = 50
    /**
     * Starts at 0, so the first guitar message is always accepted.
     */
    private var mLastTime: Long = 0

    fun receiveData(type: DeviceType, value: ByteArray){
        // The first byte selects the branch, and it is read before any size check, so the array
        // must not be empty.
        val instruction = value[0]
        when(instruction){
            GET_GUITAR_TYPE->{
                // A guitar message that arrives too soon is dropped silently, not queued.
                if(!checkMsgDuration()){
                    return
                }
                if( value.size < 2 )
                    return
                // Any non-zero second byte counts as direction 1, so [0x00, 0x05, 0x10] gives
                // direction 1 and distance 16.
                val direction = if( value[1]==0x00.toByte() ) 0 else 1
                // Distance defaults to 0 when the third byte is absent, and toInt keeps the sign,
                // so 0xF0 becomes -16.
                val distance: Byte = if( value.size>2 ) value[2] else 0
                val ble =  BleGuitarEvent(direction,distance.toInt())
                Bus.send(ble)
            }
            GET_DRUM_TYPE->{
                if( value.size < 2 )
                    return
                // The whole payload, type byte included, goes into the event unparsed.
                val ble =  BleDrumEvent(type,value)
                Bus.send(ble)
            }
            GET_LOW_BATTERY->{
                if( value.size < 2 )
                    return
                val ble =  BleLowPowerEvent(type,value[1].toInt())
                Bus.send(ble)
            }
            GET_BATTERY_TYPE->{
                if( value.size < 2 ){
                    return
                }
                val ble =  BlePowerEvent(type,value[1].toInt())
                Bus.send(ble)
            }
            // This branch has no length check, so a one-byte payload still produces an event.
            GET_CHECK_TYPE->{
                val ble =  BleCheckEvent(type,value)
                Bus.send(ble)
            }
            GET_YAW_PITCH_TYPE->{
                // Pitch payloads need the type byte plus at least two data bytes.
                if( value.size < 3 )
                    return
                val ble = BlePitchEvent(type, value)
                Bus.send(ble)
            }
            GET_VERSION->{
                if( value.size < 2 )
                    return
                val ble = BleVersionEvent(type, value)
                Bus.send(ble)
            }
            else ->{

            }
        }
    }

    // Lets a message through only if more than MIN_BLE_DURATION ms passed since the last accepted one
    private fun checkMsgDuration(): Boolean {
        return if (System.currentTimeMillis() - mLastTime > MIN_BLE_DURATION) {
            // The clock is read a second time here, so the stored time can be a little later than
            // the one just compared.
            mLastTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }
}
