package com.renralin.aerodrum_unity.entry

/**
 * Key layout chosen in the game (SetKeyMode); value is the name the game sends.
 */
enum class KeyMode(val value: String) {
    Set6Key("Set6Key"),
    Set7Key("Set7Key"),
    Set3Key("Set3Key")
}
