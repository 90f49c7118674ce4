/*
 * Runnable that places the guide popup above the drum icon and then shows the first newbie-guide
 * page highlighting that icon. It reads the icon's screen position and width, so it only gives a
 * useful placement after the icon has been laid out.
 */
package com.renralin.aerodrumkit.activity

import android.view.Gravity
import android.widget.ImageView
import com.renralin.aerodrumkit.R
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions

class PopupPositionRunnable(private val activity: MainActivity, private val location: IntArray, private val popupWidth: Int, private val popupHeight: Int) : Runnable {

    override fun run() {
        // This fills the caller's array in place with the icon's screen x and y. For an icon at
        // (100, 500) that is 80 wide and a 200 by 60 popup, the popup lands at (100+40-100,
        // 500-60-5) = (40, 435).
        activity.findViewById<ImageView>(R.id.imgDrum).getLocationOnScreen(location)

        // center the popup horizontally above the drum icon
        activity.mPopupWindow?.showAtLocation(activity.findViewById<ImageView>(R.id.imgDrum), Gravity.NO_GRAVITY,
                location[0] + activity.findViewById<ImageView>(R.id.imgDrum).width / 2 - popupWidth / 2, location[1] - popupHeight - 5)

        // The popup is set to take no touches, inside or outside.
        activity.mPopupWindow?.setOutsideTouchable(false)
        activity.mPopupWindow?.setTouchable(false)

        val options = HighlightOptions.Builder().setOnClickListener(GuideOpenDrumClickListener(activity)).build()
        // The guide is kept on MainActivity so GuideOpenDrumClickListener can remove it. Label "1"
        // with alwaysShow(false) lets the library show this page once.
        activity.mNewbieGuide = NewbieGuide.with(activity).setLabel("1").alwaysShow(false).addGuidePage(GuidePage
                .newInstance()
                .setEverywhereCancelable(false)
                .addHighLightWithOptions(activity.findViewById<ImageView>(R.id.imgDrum), options)).show()
    }
}
