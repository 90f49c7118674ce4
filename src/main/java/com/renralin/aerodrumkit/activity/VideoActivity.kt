/*
 * Plays a video whose URL arrives in the intent, optionally followed by one more video, then
 * closes. initVideo sets the first source and the event listener: preparing hides the loading bar,
 * and completion either loads the next URL once or goes back. Playback is paused and resumed with
 * the activity's lifecycle, and tapping the play image resumes it and hides that image.
 */
package com.renralin.aerodrumkit.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.renralin.aerodrum_base.BaseActivity
import com.renralin.aerodrumkit.R
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.widget.BaseVideoView

class VideoActivity : BaseActivity() {

    private val mVideoView: BaseVideoView by lazy { findViewById<BaseVideoView>(R.id.videoView) }
    /**
     * getStringExtra gives null when the caller put no such extra.
     */
    private val path by lazy {
        intent.getStringExtra(VIDEO_URL);
    }
    private val hasNext by lazy {
        intent.getBooleanExtra(HAS_NEXT, false);
    }
    private val pathNext by lazy {
        intent.getStringExtra(VIDEO_NEXT)
    }
    /**
     * Stays true until the follow-up video has been loaded, so only one chained video is ever
     * played.
     */
    private var isFirst = true
    private var isStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vedio)
        initVideo()
    }

    private fun initVideo() {
        mVideoView.setOnPlayerEventListener { event, bundle ->
            when (event) {
                // player prepared
                OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED -> {
                    val progressBar = findViewById<ProgressBar>(R.id.pb_loading)
                    progressBar.visibility = View.GONE
                }
                // playback complete
                OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> {
                    // With HAS_NEXT true, the first completion loads VIDEO_NEXT and the second
                    // completion leaves; with it false, the first completion leaves.
                    if (isFirst && hasNext) {
                        isFirst = false
                        // Shows the loading bar again; the prepared event for the new source hides
                        // it.
                        findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
                        mVideoView.setDataSource(DataSource(pathNext))
                        mVideoView.resume()
                    } else {
                        onBackPressed()
                    }
                }
            }

        }
        mVideoView.setDataSource(DataSource(path))
        findViewById<ImageView>(R.id.img_play).setOnClickListener {
            mVideoView.resume()
            isStart = true
            findViewById<ImageView>(R.id.img_play).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so playback halts while the activity is hidden and continues when it
        // returns.
        mVideoView.resume();
    }

    override fun onPause() {
        super.onPause()
        mVideoView.pause();
    }

    /**
     * Intent extra keys that callers use to pass the first URL, whether a second video follows,
     * and its URL.
     */
    companion object {
        const val VIDEO_URL = "VIDEO_URL"
        const val HAS_NEXT = "HAS_NEXT"
        const val VIDEO_NEXT = "VIDEO_NEXT"
    }
}
