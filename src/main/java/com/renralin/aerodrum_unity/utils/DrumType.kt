package com.renralin.aerodrum_unity.utils

/**
 * value names the drum for the game and the sample set. The byte tables list the stick's hit
 * bytes (BLEInstructions.DRUM_*: 1 snare, 2 bass, 3 hi-hat, 4 cymbal, 5 middle tom, 6 ride,
 * 7 high tom) that sound this drum in the 6-, 7- and 3-key layouts.
 */
enum class DrumType(val value: String, val key6bytes: ByteArray, val key7bytes: ByteArray, val key3bytes: ByteArray) {
    SNARE("Snare", byteArrayOf(1), byteArrayOf(1), byteArrayOf(1, 5, 7)),
    CYMBAL("Cymbal", byteArrayOf(4), byteArrayOf(4), byteArrayOf()),
    BASSDRUM("BassDrum", byteArrayOf(2), byteArrayOf(2), byteArrayOf(2)),
    HIHATCLOSE("HiHatClose", byteArrayOf(3), byteArrayOf(3), byteArrayOf(3, 4, 6)),
    HIGHTOM("HighTom", byteArrayOf(5, 7), byteArrayOf(7), byteArrayOf()),
    TOM("Tom", byteArrayOf(), byteArrayOf(), byteArrayOf()),
    RIDE("ride", byteArrayOf(6), byteArrayOf(6), byteArrayOf()),
    MIDDLETOME("MiddleTom", byteArrayOf(), byteArrayOf(5), byteArrayOf()),
    DEFAULT("", byteArrayOf(), byteArrayOf(), byteArrayOf())
}
