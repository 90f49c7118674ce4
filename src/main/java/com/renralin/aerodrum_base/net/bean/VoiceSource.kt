/*
 * Five independent voice flags, each false by default, so only flags passed as true are enabled.
 */
package com.renralin.aerodrum_base.net.bean

data class VoiceSource(
    val StandardDrum: Boolean = false,
    val MetalRock: Boolean = false,
    val TR_808: Boolean = false,
    val Rock: Boolean = false,
    val E_Drum: Boolean = false
)
