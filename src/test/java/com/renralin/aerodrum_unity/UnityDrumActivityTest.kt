/*
 * Tests the calls the Unity game makes into UnityDrumActivity and the messages it gets back.
 * UnityPlayer keeps each message sent to the game in sentMessages as text of the form
 * PipeMsg.Method(args), and received polls that list for the newest message of a method. Before
 * each test AppleMusicService is built and bound, the message list is emptied, and the activity is
 * set up; after each test it is torn down. The cases cover stick hits, language, sound sets, song
 * downloads, score upload, Apple Music playback and the way back to login.
 */
package com.renralin.aerodrum_unity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.apple.android.music.playback.controller.MediaPlayerController
import com.apple.android.music.playback.model.PlaybackState
import com.renralin.aerodrum_base.bluetooth.BLEInstructions
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_unity.applemusic.AppleMusicService
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.activity.MainActivity
import com.renralin.aerodrumkit.login.LoginActivity
import com.renralin.testing.ApiStandIn
import com.renralin.testing.registeredAndLoggedIn
import com.renralin.testing.waitFor
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class UnityDrumActivityTest {
    private lateinit var music: AppleMusicService.MusicService
    private lateinit var screen: ActivityController<UnityDrumActivity>
    private lateinit var game: UnityDrumActivity

    @Before
    fun start() {
        ApiStandIn.server
        val app = RuntimeEnvironment.getApplication()
        // The binder from onBind is kept as MusicService so the test can add listeners to the same
        // object the activity binds.
        music = Robolectric.buildService(AppleMusicService::class.java).create().get().onBind(Intent()) as AppleMusicService.MusicService
        // Makes any bindService call for this component deliver music as its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AppleMusicService::class.java), music)
        // Cleared before the activity starts so that messages from earlier tests cannot match.
        UnityPlayer.sentMessages.clear()
        screen = Robolectric.buildActivity(UnityDrumActivity::class.java).setup()
        game = screen.get()
        idle()
    }

    @After
    fun close() {
        // Runs the remaining lifecycle so the activity's bindings and work end before the next
        // test.
        screen.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The message the game got last for this method, once it arrives (up to 5 s). */
    private fun received(method: String, ready: (String) -> Boolean = { true }): String {
        val head = "PipeMsg.$method("
        var got: String? = null
        idle()
        waitFor {
            // toList takes a snapshot to scan; for "PipeMsg.SetHit(Snare,70,1)" the result is
            // "Snare,70,1", and ready can reject a match so the wait goes on.
            got = UnityPlayer.sentMessages.toList().lastOrNull { it.startsWith(head) }?.removePrefix(head)?.removeSuffix(")")?.takeIf(ready)
            got != null
        }
        // On failure, the message shows every message that did arrive.
        return got ?: throw AssertionError("no $method; got ${UnityPlayer.sentMessages}")
    }

    @Test
    fun stickHitReachesGameAndNativePlayer() {
        game.SetDrummerEnable("Snare", true)
        // Raw bytes as the left drum sends them; the third byte, 70, comes back as the velocity,
        // and the slot comes back as 1 for left and 2 for right below.
        BLEInstructions.receiveData(DeviceType.DRUMLEFT, byteArrayOf(2, 1, 70))
        assertEquals("Snare,70,1", received("SetHit"))
        // the set that the app loaded at start plays
        assertTrue(ShadowLog.getLogsForTag("native-lib").any { it.msg.startsWith("play StandardDrum/Snare") })
        // 3 keys: the high-tom zone sounds the snare
        game.SetKeyMode("Set3Key")
        BLEInstructions.receiveData(DeviceType.DRUMRIGHT, byteArrayOf(2, 7, 40))
        assertEquals("Snare,40,2", received("SetHit"))
    }

    @Test
    fun spanishChosenInTheDrawerIsTheGamesLanguage() {
        // A separate MainActivity is built and its Spanish entry is clicked; the game reads the
        // same language setting.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.tv_spain).performClick()
        assertEquals("Spanish", game.GetLanguage())
    }

    @Test
    fun musicModeReloadsSoundSet() {
        game.SetMusicMode("Rock")
        // The mode is saved to SPUtils.drumSource at once; the reload toast only appears after a
        // second of main-looper time.
        assertEquals("Rock", SPUtils.drumSource)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Drum sound source reloaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun songListAndArchiveDownload() {
        game.GetSongListData()
        // The match is on raw text, so it depends on the keys being serialized in this order.
        assertTrue(received("SetSongList").contains("\"id\":101,\"author\":\"Stub Band\""))
        game.GetSongDtxPathById("101", "open_road.dtx")
        // Only a non-empty path is accepted, and the archive must already be unpacked into it.
        val path = received("SetDtxPath") { it.isNotEmpty() }
        assertTrue(File(path, "open_road.dtx").isFile)
        // The last progress reported for the download is 100.
        assertEquals("100", received("DownLoadProgress"))
    }

    @Test
    fun scoreUploadReachesTheServer() {
        // A fresh address on every run keeps registration from colliding with an earlier account.
        registeredAndLoggedIn("drummer${System.nanoTime()}@example.com")
        game.UploadScore("101", "900", "1")
        received("UploadScoreOver")
        assertEquals("Score uploaded", ShadowToast.getTextOfLatestToast())
        game.GetSongListData()
        // After the upload, the song list carries 900 as max_score for song 101.
        assertTrue(received("SetSongList").contains("\"max_score\":900,\"file_name\":\"open_road.dtx\""))
    }

    @Test
    fun appleMusicTrackTimePauseAndPlay() {
        // A user token is stored first so that LoginAppleMusic has one to use.
        SPUtils.musicUserToken = "user-token"
        val states = ArrayList<Int>()
        // Listener is an interface, so a dynamic Proxy can record only onPlaybackStateChanged,
        // whose third argument is the new state; every other callback returns null.
        music.addListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaPlayerController.Listener::class.java)) { _, m, args ->
            if (m.name == "onPlaybackStateChanged") states.add(args[2] as Int); null
        } as MediaPlayerController.Listener)
        game.LoginAppleMusic()
        game.SetMusicID("1440857781")
        // Loading this track reports a length of "30" and leaves playback paused.
        assertEquals("30", received("SetMusicTime"))
        assertEquals(PlaybackState.PAUSED, states.last())
        game.AppleMusicMsg("Play")
        idle()
        assertEquals(PlaybackState.PLAYING, states.last())
        game.AppleMusicMsg("Pause")
        idle()
        assertEquals(PlaybackState.PAUSED, states.last())
    }

    @Test
    fun backToLoginOpensTheSignInForAResult() {
        game.BackToLogin()
        idle()
        // nextStartedActivityForResult also holds the request code, which must be 101.
        val login = shadowOf(game).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(101, login.requestCode)
    }
}
