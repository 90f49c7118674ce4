/*
 * Shows a vertical list of video titles and refetches it from the server every time the screen
 * resumes, using one of two queries chosen by the "type" intent extra. Both queries clear the
 * shared videos list, refill it and then tell the adapter to redraw. The adapter holds the same
 * list object, so it sees the change. A failed request leaves the previous list on screen and only
 * shows the error text.
 */
package com.renralin.aerodrumkit.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.aerodrum_base.BaseActivity
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.VideoBean
import com.renralin.aerodrum_base.net.bean.VideoListBean
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrumkit.R
import kotlinx.android.synthetic.main.activity_record_list.*
import java.util.Locale

class VideoListActivity : BaseActivity() {

    companion object {
        const val TYPE_BLUETOOTH = 1
        const val TYPE_MAIN_VIDEO = 0
    }
    /**
     * Handed by reference to the adapter, so it must be changed in place and never reassigned, or
     * the adapter would keep drawing the old list.
     */
    private val videos = ArrayList<VideoBean>()
    /**
     * Read once from the launching intent; any value other than TYPE_BLUETOOTH, including a
     * missing extra, takes the language-based query.
     */
    private val type by lazy {
        intent.getIntExtra("type", TYPE_MAIN_VIDEO)
    }

    private val videoAdapter by lazy {
        VideoRecycleAdapter(this, videos)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_list)
        initView()
    }

    private fun initView() {
        rlv_record.layoutManager = LinearLayoutManager(this)
        rlv_record.adapter = videoAdapter
        img_close.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Loading here rather than in onCreate means coming back from a video screen triggers a fresh
     * request.
     */
    override fun onResume() {
        super.onResume()
        loadVideos()
    }

    private fun loadVideos() {
        if (type == TYPE_BLUETOOTH) {
            // Called with the same literal arguments on every resume; no paging state is kept
            // between calls.
            HttpClient.getVideoList(100, 0, listOf(669), object : HttpCallBack<VideoListBean> {
                override fun onSuccess(data: VideoListBean) {
                    // Clearing before adding stops repeated resumes from duplicating rows; a null
                    // videos field leaves the list empty.
                    videos.clear()
                    data.videos?.let {
                        videos.addAll(it)
                    }
                    videoAdapter.notifyDataSetChanged()
                }

                override fun onFailure(e: String) {
                    T.shortShow(e)
                }

            })
        } else {
            // Matches by substring in order: Locale.CHINESE.language is "zh" and
            // Locale.JAPAN.language is "ja", so a stored "zh-CN" gives "cn", "ja" gives "jp", and
            // anything else, such as "fr", gives "en".
            val language = when {
                SPUtils.language.contains(Locale.CHINESE.language) -> {
                    "cn"
                }
                SPUtils.language.contains(Locale.JAPAN.language) -> {
                    "jp"
                }
                else -> {
                    "en"
                }
            }
            HttpClient.getVideoListByLanguage(language, 20, 0, object : HttpCallBack<VideoListBean> {
                override fun onSuccess(data: VideoListBean) {
                    videos.clear()
                    data.videos?.let {
                        videos.addAll(it)
                    }
                    videoAdapter.notifyDataSetChanged()
                }

                override fun onFailure(e: String) {
                    T.shortShow(e)
                }


            })
        }

    }

}
