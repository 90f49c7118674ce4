package com.renralin.aerodrum_base

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.entity.ChordEntity
import com.renralin.aerodrum_base.net.DownloadCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.setting.AppSettingUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BaseServicesTest {
    private fun chord(name: String, show: Int) = ChordEntity().apply { chordName = name; chordShow = show; chordInfo = "X" }

    @Test
    fun chordTableShowAndOrder() {
        ChordService.deleteAllChords()
        assertEquals(3, ChordService.insertAll(listOf(chord("C", 1), chord("G", 2), chord("Am", 0))).size)
        assertEquals(listOf("C", "G"), ChordService.getDefaultChords().map { it.chordName })
        // hiding a chord changes one row; an unknown name none (the picker checks > 0)
        assertEquals(1, ChordService.updateChord("G", 0))
        assertEquals(0, ChordService.updateChord("F#", 1))
        // the shown order: each name takes its 1-based place, an empty slot keeps its place
        ChordService.updateChords(listOf("Am", "", "C"))
        assertEquals(mapOf("Am" to 1, "C" to 3), ChordService.getDefaultChords().associate { it.chordName to it.chordShow })
        assertEquals(setOf("G", "Am"), ChordService.getChordsByName(listOf("G", "Am", "E")).map { it.chordName }.toSet())
        assertEquals(3, ChordService.getAllChords().size)
        assertEquals(3, ChordService.deleteAllChords())
        assertTrue(ChordService.getAllChords().isEmpty())
    }

    @Test
    fun loginNeedsFlagAndIdAndLogoutKeepsTheName() {
        UserInfo.userLogin(0, "Nobody", "h", "t", "")
        assertFalse(UserInfo.isLogin())
        UserInfo.userLogin(7, "Drummer", "h1", "t1", "")
        assertTrue(UserInfo.isLogin())
        assertEquals("hint=h1;token=t1", UserInfo.userToken)
        UserInfo.loginOut()
        assertFalse(UserInfo.isLogin())
        assertEquals(0, UserInfo.userId)
        assertEquals("Drummer", UserInfo.userName)
    }

    @Test
    fun aRefusedOrCutDownloadFailsAndLeavesNoFile() {
        // a server that sends a quarter of the declared body, then hangs up
        val cut = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread { cut.accept().use { it.getInputStream().read(ByteArray(4096)); it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".toByteArray() + ByteArray(1024)) } }
        for (url in listOf(ApiStandIn.server.baseUrl() + "files/firmware/none.hex", "http://127.0.0.1:${cut.localPort}/fw.hex")) {
            var failed: Boolean? = null
            HttpClient.downloadFile(url, "fw.hex", object : DownloadCallBack {
                override fun onProcess(process: Float) {}
                override fun onSuccess() { failed = false }
                override fun onFailure(e: String) { failed = true }
            })
            assertTrue(waitFor { failed != null })
            assertEquals(url, true, failed)
            assertFalse(url, File(Download.downloadPath, "fw.hex").exists())
        }
        cut.close()
    }

    @Test
    fun bluetoothCheckNeedsOnlyTheBluetoothPermissions() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        assertTrue(AppSettingUtils.isBlePermissionAndEnable(screen))
    }
}
