/*
 * Lists firmware update targets, each with a numeric code and a name string; the codes are not in
 * declaration order.
 */
package com.renralin.aerodrum_base.bluetooth

enum class DfuType(val type:Int,val value:String) {
    RENRALIN(7,"RenraLin"),
    AEROBANDLITE(8,"RenraLin_Lite"),
    DRUM(5,"PocketDrum"),
    DRUMLite(6,"PocketDrum_Lite"),
}
