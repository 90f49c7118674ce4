/*
 * Shows one web page in a fixed layout with a back button, a title and an error shield, and leaves
 * the choice of page to subclasses through initUrl. onCreate inflates the layout, sets up the
 * views and the WebViewClient, and then calls initUrl. The client keeps mIsError in step with the
 * current page: onPageStarted clears it, onReceivedError sets it and shows the shield, and
 * onPageFinished shows the title only when there was no error. The back button first steps back
 * through the WebView history and leaves the activity only when that history is empty.
 */
package com.renralin.aerodrum_base

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

abstract class BaseWebViewActivity : BaseActivity() {

    /**
     * Called once at the end of onCreate, after the views and the client are ready, so a subclass
     * can call loadUrl from here.
     */
    abstract fun initUrl()

    private val mActionBar: View by lazy {
        findViewById<View>(R.id.title_bar)
    }
    private val mImgBack: ImageView by lazy {
        findViewById<ImageView>(R.id.img_back)
    }
    private val mImgRight: ImageView by lazy {
        findViewById<ImageView>(R.id.img_rightButton)
    }
    private val mTvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val mWvPage: WebView by lazy {
        findViewById<WebView>(R.id.wv_page)
    }
    private val mVErrorShield: View by lazy {
        findViewById<View>(R.id.v_errorShield)
    }

    private val mSettings: WebSettings by lazy {
        mWvPage.settings
    }

    /**
     * True from a failed load until the next page starts or the shield is tapped. While it is
     * true, onPageFinished does not show a title over the error.
     */
    private var mIsError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
        initUrl()

    }

    private fun initView() {
        mImgBack.setOnClickListener { onBackPressed() }
        // Tapping the shield clears the error flag and hides the shield before reloading, so the
        // retry starts from a clean state.
        mVErrorShield.setOnClickListener {
            mIsError = false
            mVErrorShield.visibility = View.GONE
            mWvPage.reload()
        }
        /**
         * 设置禁止访问文件
         */
        mSettings.allowFileAccess = false
        /**
         * 设置支持JavaScript
         */
        mSettings.javaScriptEnabled = true
        /**
         * 关闭缓存
         */
        mSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWvPage.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new page starts without the error of an earlier one.
                mIsError = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Nothing is changed once the activity is finishing.
                if (!isFinishing) {
                    val pb_web = findViewById<ProgressBar>(R.id.pb_web)
                    pb_web.visibility = View.GONE
                    if (!mIsError) {
                        mTvTitle.text = mWvPage.title
                        mTvTitle.visibility = View.VISIBLE
                    }

                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                if (!isFinishing) {
                    val pb_web = findViewById<ProgressBar>(R.id.pb_web)
                    pb_web.visibility = View.GONE
                    // This overload also runs for failed subresources, so any failed request on
                    // the page shows the shield.
                    mIsError = true
                    mTvTitle.text = ""
                    mTvTitle.visibility = View.GONE
                    mVErrorShield.visibility = View.VISIBLE
                }
            }

            // Every link loads in this same WebView, so navigation stays in the activity and adds
            // to the history that onBackPressed walks back through.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                mWvPage.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the load instead of going ahead.
                if (handler != null) {
                    handler.cancel()
                }
            }


        }
    }

    /**
     * Shows the progress bar before loading; onPageFinished or onReceivedError hides it again.
     */
    protected fun loadUrl(url: String) {
        val pb_web = findViewById<ProgressBar>(R.id.pb_web)
        pb_web.visibility = View.VISIBLE
        mWvPage.loadUrl(url)
    }

    protected fun reload() {
        val pb_web = findViewById<ProgressBar>(R.id.pb_web)
        pb_web.visibility = View.VISIBLE
        mWvPage.reload()
    }

    protected fun clearHistory() {
        mWvPage.clearHistory()
    }


    override fun onBackPressed() {
        if (mWvPage.canGoBack()) {
            mWvPage.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        mWvPage.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWvPage.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWvPage.destroy()
    }

}
