/*
 * Newbie-guide highlight click handler. It closes the popup and removes the guide, each only if
 * present, then opens UnityDrumActivity and logs "OpenDrum".
 */
package com.renralin.aerodrumkit.activity

import android.content.Intent
import android.view.View
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_unity.UnityDrumActivity

class GuideOpenDrumClickListener(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.mPopupWindow?.dismiss()
        activity.mNewbieGuide?.remove()

        activity.startActivity(Intent(activity, UnityDrumActivity::class.java))
        StatUtils.onEvent("OpenDrum")
    }
}
