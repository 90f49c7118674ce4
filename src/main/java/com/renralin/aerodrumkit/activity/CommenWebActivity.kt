/*
 * Web screen that loads the URL passed in the intent extra named URL, falling back to an empty
 * string when that extra is missing.
 */
package com.renralin.aerodrumkit.activity

import com.renralin.aerodrum_base.BaseWebViewActivity

class CommenWebActivity : BaseWebViewActivity() {

    val url by lazy {
        intent.getStringExtra(URL) ?: ""
    }

    override fun initUrl() {
        loadUrl(url)
    }

    companion object {
        const val URL = "URL"
    }

}
