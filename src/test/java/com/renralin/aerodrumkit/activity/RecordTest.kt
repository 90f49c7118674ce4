/*
 * Exercises recording, playback and the record list under Robolectric, with MediaRecorder shadows
 * in place of the microphone. Microphone writes a file on stop and refuses a new source while
 * recording, so a second start press shows whether the activity guards against restarting.
 * EmptyTake throws on stop and keeps itself in a companion field, so a test can read the
 * recorder's final state. Media info registered per data source fixes each player's length and
 * preparation delay, and idling the main looper for fixed spans lets that delay pass.
 */
package com.renralin.aerodrumkit.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.MasterSongBean
import com.renralin.aerodrum_base.net.bean.RecordsListBean
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_guitar.master.MasterMusicActivity
import com.renralin.aerodrumkit.R
import com.renralin.testing.ApiStandIn
import com.renralin.testing.answer
import com.renralin.testing.registeredAndLoggedIn
import com.renralin.testing.waitFor
import com.renralin.testing.waitThenLayOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordTest {

    /** The microphone and its encoder: a stopped recording leaves its file. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            super.stop()
            // outputPath is where the activity told the recorder to write; 64 bytes there leave
            // the file the test then finds in Download.recordPath.
            File(outputPath).writeBytes(ByteArray(64))
        }

        /** As on a device, a recorder that is recording takes no new source. */
        @Implementation
        override fun setAudioSource(audioSource: Int) {
            // check throws IllegalStateException while the state is STATE_RECORDING, as a device
            // recorder would on a second setAudioSource.
            check(state != STATE_RECORDING)
            super.setAudioSource(audioSource)
        }
    }

    /** A take stopped right after its start: no audio has arrived, so stop throws as on a device. */
    @Implements(MediaRecorder::class)
    class EmptyTake : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            // The shadow is saved before throwing, because the activity owns the recorder and the
            // test has no other handle on it.
            last = this
            throw RuntimeException("stop failed")
        }
        /**
         * The companion var is shared by all tests in the class; only
         * aTakeStoppedAtOnceFreesTheMicrophone sets and reads it.
         */
        companion object { var last: EmptyTake? = null }
    }

    /**
     * 20 ms of virtual time runs posted work and prepares a source with zero delay, but does not
     * cover the one-second delay of the list test's stream.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The screen that the app started last, once it asked for this activity. */
    private fun <T : Activity> opened(type: Class<T>, started: Intent): T {
        // Fails first if the intent names a different class, then builds the activity with that
        // intent so its extras are read.
        assertEquals(type.name, started.component!!.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    @Test
    @Config(shadows = [Microphone::class])
    fun aRecordingPlaysBack() {
        val players = ArrayList<ShadowMediaPlayer>()
        // Every MediaPlayer created from here on is collected, so the test can require that
        // exactly one was made.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // from a song's screen, as MasterSongsActivity opens it
        File("stubs/server/rar-src/guitar/202").copyRecursively(File(Download.masterSongPath, "202"), true)
        val app = RuntimeEnvironment.getApplication()
        val song = Intent(app, MasterMusicActivity::class.java)
            .putExtra(MasterMusicActivity.KEY_SONG_ITEM, MasterSongBean(sid = 202, name = "Evening Rain", author = "Stub Band"))
        Robolectric.buildActivity(MasterMusicActivity::class.java, song).setup().get().findViewById<View>(R.id.img_record).performClick()
        val screen = opened(RecordActivity::class.java, shadowOf(app).nextStartedActivity)
        // a second press while recording keeps the take
        repeat(2) { screen.findViewById<View>(R.id.btn_record_start).performClick() }
        screen.findViewById<View>(R.id.btn_record_stop).performClick()
        // single() also fails if the stopped take left no file, or two.
        val file = File(Download.recordPath).listFiles()!!.single()
        assertTrue(file.name, file.name.matches(Regex("\\d+\\.mp3")))

        // MediaInfo(60000, 0): one minute long and prepared with no delay, so one short idle
        // reaches STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(60000, 0))
        screen.findViewById<View>(R.id.btn_play_start).performClick()
        idle()
        assertEquals(DataSource.toDataSource(file.path), players.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        screen.findViewById<View>(R.id.btn_play_stop).performClick()
        // END means the player was released on stop, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    @Test
    @Config(shadows = [EmptyTake::class])
    fun aTakeStoppedAtOnceFreesTheMicrophone() {
        val screen = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_record_start).performClick()
        screen.findViewById<View>(R.id.btn_record_stop).performClick()
        // Even though stop threw, the activity must still release the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, EmptyTake.last!!.state)
    }

    @Test
    fun aRecordPlaysStopsAndDeletedLeavesServerAndList() {
        val source = DataSource.toDataSource(ApiStandIn.server.baseUrl() + "files/record/demo.wav")
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(60000, 1000)) // a stream ready in 1 s
        // One second of looper time lets the registered 1000 ms preparation complete.
        fun loaded() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        registeredAndLoggedIn("records${System.nanoTime()}@test.example")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_records).performClick()
        val screen = opened(RecordListActivity::class.java, shadowOf(main).nextStartedActivity)
        val rows = screen.findViewById<RecyclerView>(R.id.rlv_record)
        // The records come from the server; waitThenLayOut waits for two and lays out the
        // RecyclerView so its rows exist as children.
        waitThenLayOut { screen.records.size == 2 }
        fun row(i: Int) = rows.getChildAt(i)
        assertEquals("rec-1", row(0).findViewById<TextView>(R.id.tv_record).text.toString())

        val tapped = SystemClock.uptimeMillis()
        row(0).findViewById<View>(R.id.tv_record_play).performClick()
        assertTrue(SystemClock.uptimeMillis() - tapped < 1000) // the screen is not held while it loads
        loaded()
        assertTrue(screen.recordAdapter.mMediaPlayer.isPlaying)
        // no delete while a record plays
        row(0).findViewById<View>(R.id.tv_record_del).performClick()
        // Real time is allowed for any delete request running off the main thread, then its posted
        // results run; two rows remaining shows none was made.
        Thread.sleep(300)
        idle()
        assertEquals(2, rows.childCount)
        // A second tap on the playing row stops it.
        row(0).findViewById<View>(R.id.tv_record_play).performClick()
        assertFalse(screen.recordAdapter.mMediaPlayer.isPlaying)
        // while one plays, the other's source is out of reach: that is told and nothing plays
        row(0).findViewById<View>(R.id.tv_record_play).performClick()
        loaded()
        ShadowMediaPlayer.addException(source, IOException("unreachable"))
        row(1).findViewById<View>(R.id.tv_record_play).performClick()
        idle()
        assertEquals("unreachable", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.recordAdapter.mMediaPlayer.isPlaying)

        // both deleted quickly: the second tap comes before the list is redrawn
        val second = row(1).findViewById<View>(R.id.tv_record_del)
        row(0).findViewById<View>(R.id.tv_record_del).performClick()
        waitFor { screen.records.size == 1 }
        assertEquals("rec-2", screen.records.single().record_id)
        // Reading the server's list back confirms rec-1 was deleted there as well as on screen.
        assertEquals(listOf("rec-2"), answer<RecordsListBean> { HttpClient.getUserSoundRecord(it) }!!.records.map { it.record_id })
        second.performClick()
        waitThenLayOut { screen.records.isEmpty() }
        assertEquals(0, rows.childCount)
        assertTrue(answer<RecordsListBean> { HttpClient.getUserSoundRecord(it) }!!.records.isEmpty())
    }
}
