/*
 * Reports whether the device is a TV, and returns false on every call.
 */
package com.renralin.aerodrum_base.tv

object TVUtils {

    /*是否是电视机*/
    fun deviceTV(): Boolean {
        return false
    }
}
