package com.renralin.aerodrum_base

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.renralin.aerodrum_base.language.LanguageUtils

open class BaseFullScreenActivity : AppCompatActivity() {

    /**
     * The full-screen sibling of BaseActivity: the same locale wrapping, with no status bar.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.setLocal(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

}
