/*
 * Shows the first of two full-screen notice dialogs; tapping img_know closes it and opens
 * MasterNoticeTwo. Cancelling with the back key or an outside touch closes it without opening the
 * second.
 */
package com.renralin.music.ui.mode

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.renralin.aerodrum_guitar.R

class MasterNoticeOne(context: Context) : AppCompatDialog(context, R.style.DialogCommonTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_master_notice_one)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Setting the window size after setContentView makes the dialog cover the whole screen.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        findViewById<ImageView>(R.id.img_know)?.apply {
            setOnClickListener {
                dismiss()
                // The outer dialog's context is named because, inside apply, this refers to the
                // ImageView.
                MasterNoticeTwo(this@MasterNoticeOne.context).show()
            }
        }
    }

}
