/*
 * Lists device kinds, each with a numeric code from 101 to 105 and an associated name string.
 */
package com.renralin.aerodrum_base.bluetooth

enum class DeviceType(val type:Int,val value:String) {
    AEROBANDONE(101,"RenraLin"),
    AEROBANDTWO(102,"RenraLin_Lite"),
    DRUMLEFT(103,"@Left"),
    DRUMRIGHT(104,"@Right"),
    OTHERDEVICE(105,""),
}
