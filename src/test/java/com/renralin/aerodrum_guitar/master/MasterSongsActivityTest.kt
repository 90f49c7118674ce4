/*
 * Drives MasterSongsActivity against ApiStandIn's server. The list loads, and tapping a song
 * downloads its archive, unpacks it into a folder under masterSongPath named by the song id, and
 * opens MasterMusicActivity with the song. The second test points the same row at a file that is
 * not an archive and checks that the failure leaves no folder behind.
 */
package com.renralin.aerodrum_guitar.master

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_guitar.R
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MasterSongsActivityTest {

    @Test
    fun tapDownloadsUnpacksAndOpensTheSong() {
        ApiStandIn.server
        val activity = Robolectric.buildActivity(MasterSongsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 1 exists only after the list arrives asynchronously; both tests use row 1, which is
        // song 202.
        assertTrue(waitFor(stepMillis = 20) { list.findViewHolderForAdapterPosition(1) != null })
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Evening Rain", row.findViewById<TextView>(R.id.song_name).text.toString())

        // Removed so the tap has to download and unpack rather than reuse files from an earlier
        // run.
        File(Download.masterSongPath, "202").deleteRecursively()
        row.performClick()
        assertTrue(waitFor(stepMillis = 20) { shadowOf(activity).peekNextStartedActivity() != null })
        // The song travels as a Serializable extra under KEY_SONG_ITEM.
        val song = shadowOf(activity).nextStartedActivity.getSerializableExtra(MasterMusicActivity.KEY_SONG_ITEM)
        assertEquals(202, (song as com.renralin.aerodrum_base.net.bean.MasterSongBean).sid)
        assertTrue(File(Download.masterSongPath, "202/Evening Rain-Stub Band-高手.ffjchord").isFile)
    }

    @Test
    fun anArchiveThatFailsToUnpackLeavesNoSongFolder() {
        ApiStandIn.server
        val activity = Robolectric.buildActivity(MasterSongsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitFor(stepMillis = 20) { list.findViewHolderForAdapterPosition(1) != null })
        File(Download.masterSongPath, "202").deleteRecursively()
        // The server answers the song's download with a file that is no RAR archive
        val songs = (list.adapter as SongsAdapter).songs
        // songs is changed in place through the adapter; only the path in the URL changes, so the
        // same server answers with an image.
        songs[1] = songs[1].copy(url = songs[1].url.replace("guitar/202.rar", "img/cover.png"))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The failure is reported by a toast, matched on its exact text.
        assertTrue(waitFor(stepMillis = 20) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.music_failed) })
        assertFalse(File(Download.masterSongPath, "202").exists())
    }
}
