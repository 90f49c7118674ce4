/*
 * Sharing helper reached through a lazily created, synchronized singleton. Both openShare
 * overloads only post a short toast through T, and encodeToString turns text into Base64.
 */
package com.renralin.aerodrum_base.shareutlis

import android.app.Activity
import android.content.Intent
import android.util.Base64

import com.renralin.aerodrum_base.utils.T

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import kotlin.LazyThreadSafetyMode

class ShareUtlis {
    fun openShare(context: Activity, sound_record_id: String, sharetype: String) {
        T.shortShow("Function upgrading")
    }

    fun openShare(context: Activity, sound_record_id:String){
        T.shortShow("Function upgrading")
    }

    fun encodeToString(str:String):String{
        try {
            val bytes = str.toByteArray(charset("UTF-8"))
            // Base64.DEFAULT adds a trailing line break, which trim removes: "ab" gives "YWI=\n"
            // and is returned as "YWI=". Line breaks inside longer outputs stay.
            return Base64.encodeToString(bytes, Base64.DEFAULT).trim()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // An empty string is the result when UTF-8 encoding fails.
        return ""

    }

    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        val instance: ShareUtlis by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ShareUtlis() }
    }
}
