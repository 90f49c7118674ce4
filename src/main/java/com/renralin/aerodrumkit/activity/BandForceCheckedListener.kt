/*
 * Switch listener that writes the switch's new checked state to SPUtils.bandForce on every change.
 */
package com.renralin.aerodrumkit.activity

import android.widget.CompoundButton
import com.renralin.aerodrum_base.database.SPUtils

object BandForceCheckedListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        SPUtils.bandForce = isChecked
    }
}
