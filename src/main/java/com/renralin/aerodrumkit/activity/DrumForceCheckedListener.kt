/*
 * Switch listener that writes the switch's new checked state to SPUtils.drumForce on every change.
 */
package com.renralin.aerodrumkit.activity

import android.widget.CompoundButton
import com.renralin.aerodrum_base.database.SPUtils

object DrumForceCheckedListener : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        SPUtils.drumForce = isChecked
    }
}
