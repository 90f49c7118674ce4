/*
 * Checks that VideoListActivity lists only the server's videos for the language stored in SPUtils,
 * and that tapping one opens VideoActivity with that video's URL. VideoActivity plays the clip and
 * closes when it ends. The registered media info makes the clip one second long with no
 * preparation delay, so idling the main looper just past one second reaches its end.
 */
package com.renralin.aerodrumkit.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrumkit.R
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitThenLayOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {

    @Test
    fun listsTheServersVideosForTheLanguageAndPlaysOneTapped() {
        val url = ApiStandIn.server.baseUrl() + "files/video/demo.mp4"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        // The language is set before the activity is created, so the list it shows is for that
        // language.
        SPUtils.language = "ja"
        val list = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rlv_record)
        // Rows appear only after the server answers; waitThenLayOut also lays out the list so
        // getChildAt works.
        waitThenLayOut { rows.adapter!!.itemCount > 0 }
        // the Japanese videos only: one of the three tagged 669
        assertEquals(1, rows.childCount)
        val row = rows.getChildAt(0)
        assertEquals("はじめに", row.findViewById<TextView>(R.id.tv_record).text.toString())

        row.findViewById<View>(R.id.ll_video).performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(url, started.getStringExtra(VideoActivity.VIDEO_URL))

        // The started intent is copied into the new activity, so it carries the VIDEO_URL extra.
        val video = Robolectric.buildActivity(VideoActivity::class.java, Intent(started)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, video.findViewById<View>(R.id.pb_loading).visibility)
        // the clip ends with no next one: the player screen closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(video.isFinishing)
    }
}
