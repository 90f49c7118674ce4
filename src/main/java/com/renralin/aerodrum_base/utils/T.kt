/*
 * Shows toasts from any thread by posting each request to a main-looper Handler, always using the
 * application context. centerShow builds a centred toast from the layout_text_notice layout
 * instead of the default toast view.
 */
package com.renralin.aerodrum_base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.R

object T {

    /**
     * Bound to the main looper, so posted toasts run on the UI thread even when called from
     * background threads.
     */
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun shortShow(msg: String) {
        handler.post { Toast.makeText(BaseApplication.instance.applicationContext, msg, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun longShow(msg: String) {
        handler.post { Toast.makeText(BaseApplication.instance.applicationContext, msg, Toast.LENGTH_LONG).show() }
    }

    /**
     * resId must name a string resource, which Toast.makeText resolves to the text shown.
     */
    @JvmStatic
    fun shortShow(resId: Int) {
        handler.post { Toast.makeText(BaseApplication.instance.applicationContext, resId, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun longShow(resId: Int) {
        handler.post { Toast.makeText(BaseApplication.instance.applicationContext, resId, Toast.LENGTH_LONG).show() }
    }

    @JvmStatic
    fun centerShow(msg: String) {
        handler.post {
            val context = BaseApplication.instance.applicationContext
            // A toast created directly has no view until setView is called, so the inflated layout
            // supplies it and its tv_text_notice TextView shows msg.
            val toast = Toast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.layout_text_notice, null)
            val tvTip = view.findViewById<TextView>(R.id.tv_text_notice)
            tvTip.text = msg
            // Offsets of 0 and 0 place the toast at the exact screen centre.
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.setDuration(Toast.LENGTH_SHORT)
            toast.setView(view)
            toast.show()
        }
    }
}
