/*
 * Shows a full-screen notice dialog that closes on a tap of img_know, the back key or a touch
 * outside, and opens nothing after it.
 */
package com.renralin.music.ui.mode

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.renralin.aerodrum_guitar.R

class FreedomNoticeThree(context: Context) : AppCompatDialog(context, R.style.DialogCommonTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_freedom_notice_three)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // If the layout has no img_know, the safe call adds no listener, leaving the back key and
        // outside touches as the only ways to close.
        findViewById<ImageView>(R.id.img_know)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

}
