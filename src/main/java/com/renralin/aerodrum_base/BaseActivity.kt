/*
 * Base activity that passes the incoming context through LanguageUtils.setLocal before attaching
 * it, so subclasses run on the context it returns; the two-argument onCreate override only
 * delegates.
 */
package com.renralin.aerodrum_base

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import com.renralin.aerodrum_base.language.LanguageUtils

open abstract class BaseActivity : AppCompatActivity() {

    var mContext: Context = this

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.setLocal(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

}
