/*
 * Maps drum pieces to a name string and a one-byte code; HIHATCYMBAL_CLOSE and HIHATCYMBAL share
 * one string but differ in byte.
 */
package com.renralin.aerodrum_unity.utils

enum class BandType(val value: String, val byte: Byte) {
    BASSDRUM("BassDrum", 0x01.toByte()),
    HIHATCYMBAL_OPEN("opened-hi-hit", 0x08.toByte()),
    HIHATCYMBAL_CLOSE("HiHatClose", 0x09.toByte()),
    HIHATCYMBAL("HiHatClose", 0x0A.toByte()),
    DEFAULT("", 0x00.toByte())
}
