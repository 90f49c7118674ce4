/*
 * Plugs into the Nordic DFU library's service for firmware updates, so that tapping its
 * notifications opens DfuActivity and the library's debug mode stays off.
 */
package com.renralin.aerodrum_base.bluetooth

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

class DfuService: DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity>? {
        return DfuActivity::class.java
    }
    override fun isDebug(): Boolean {
       return false
    }
}
