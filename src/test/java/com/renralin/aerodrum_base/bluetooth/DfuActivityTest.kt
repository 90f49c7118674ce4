/*
 * Drives DfuActivity through a firmware update of the band and through its failure paths, with
 * NusDevice playing the devices and Robolectric's adapter shadow supplying scan callbacks. On the
 * full path the screen writes a version query and compares the band's answer with the server's.
 * Start then sends the band to its bootloader, and a scan result bearing the bootloader name
 * starts DfuService with the downloaded hex. DfuBaseService progress broadcasts then drive the
 * progress bar and the status text. The failure tests check that a scan that finds nothing, or a
 * download folder replaced by a plain file, stops the scan and starts no service.
 */
package com.renralin.aerodrum_base.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renralin.aerodrum_base.R
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitFor
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DfuActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    @Before
    fun grant() {
        // Read before each test: the version comparison and the hex download below both go to this
        // server.
        ApiStandIn.server
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are the runtime permissions that Android 12 and
        // later require for connecting and scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    }

    /**
     * Advances the main looper's clock by ms and runs every task falling due in that span; the
     * tests pass 2100 and 8000 to reach the delayed steps that follow a scan.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** What DfuService broadcasts while it updates the device. */
    private fun progress(address: String, data: Int) =
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(DfuBaseService.BROADCAST_PROGRESS)
            .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, address).putExtra(DfuBaseService.EXTRA_DATA, data))

    @Test
    fun bandUpdateFromVersionCheckToSuccess() {
        val band = NusDevice("C4:00:00:00:00:01", "RenraLin")
        // The saved address and name are what the screen reconnects to after success; the last
        // assertion counts the GATTs opened on this device.
        SPUtils.setAeroDevice(band.device.address)
        SPUtils.setAeroDeviceName(band.device.name)
        BLEManager.connect(band.device, DeviceType.AEROBANDONE)
        band.accept()
        assertTrue(BLEManager.isAreoBandConnected())
        // setup runs create, start and resume, so the version query has already been written when
        // it returns.
        val screen = Robolectric.buildActivity(DfuActivity::class.java,
            Intent(app, DfuActivity::class.java).putExtra(DfuActivity.DFU_TYPE, DeviceType.AEROBANDONE.type)).setup().get()
        val status = screen.findViewById<TextView>(R.id.tv_dfu)
        // written holds only the latest write; right after setup, that write is the single byte
        // 0xCC.
        assertArrayEquals(byteArrayOf(0xCC.toByte()), band.written)
        // the band answers 0xCC with its version, 15; the server's is 16
        band.notify(0xCC, 15)
        // The answer is handled asynchronously, so the test polls every 20 ms until the status
        // shows dex_version.
        waitFor(stepMillis = 20) { status.text == screen.getString(R.string.dex_version) }
        assertEquals(screen.getString(R.string.dex_version), status.text)
        // Start: the band goes to its bootloader, found by its name

        screen.findViewById<TextView>(R.id.btn_start).performClick()
        assertArrayEquals(byteArrayOf(0xDF.toByte()), band.written)
        val boot = NusDevice("C4:00:00:00:00:02", DfuActivity.BAND_DFU).device
        // singleLeScanCallback requires exactly one running LE scan; calling it reports the
        // bootloader device at -40 dBm.
        shadowOf(adapter).singleLeScanCallback.onLeScan(boot, -40, null)
        // Closing is refused while the update is under way, so the screen stays open.
        screen.findViewById<View>(R.id.img_close).performClick()
        assertFalse(screen.isFinishing)
        idle(2100)
        // peekNextStartedService leaves the intent queued, and nextStartedService then takes it.
        waitFor(stepMillis = 20) { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(DfuService::class.java.name, started.component!!.className)
        assertEquals(boot.address, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        assertEquals(DfuActivity.BAND_DFU, started.getStringExtra(DfuBaseService.EXTRA_DEVICE_NAME))
        val hex = File(Download.downloadPath, "aerodrummer716.hex")
        assertEquals(hex.absolutePath, started.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))
        // The downloaded hex must match, byte for byte, the file of the same name under
        // stubs/server/files/firmware.
        assertArrayEquals(File("stubs/server/files/firmware/aerodrummer716.hex").readBytes(), hex.readBytes())

        // Progress 40 maps directly to the bar value 40 and to the label "40%".
        progress(boot.address, 40)
        idle()
        assertEquals(40, screen.findViewById<ProgressBar>(R.id.pb_left_update).progress)
        assertEquals("40%", screen.findViewById<TextView>(R.id.tv_left_update).text.toString())
        progress(boot.address, DfuBaseService.PROGRESS_COMPLETED)
        idle()
        assertEquals(screen.getString(R.string.dex_update_success), status.text)
        // the updated band is connected again at its saved address
        assertEquals(2, shadowOf(band.device).bluetoothGatts.size)
    }

    @Test
    fun noDeviceInUpdateModeOrAFailedDownloadStopsTheScan() {
        val band = NusDevice("C4:00:00:00:00:04", "RenraLin")
        BLEManager.connect(band.device, DeviceType.AEROBANDONE)
        band.accept()
        val screen = Robolectric.buildActivity(DfuActivity::class.java,
            Intent(app, DfuActivity::class.java).putExtra(DfuActivity.DFU_TYPE, DeviceType.AEROBANDONE.type)).setup().get()
        val status = screen.findViewById<TextView>(R.id.tv_dfu)
        band.notify(0xCC, 15)
        waitFor(stepMillis = 20) { status.text == screen.getString(R.string.dex_version) }
        screen.findViewById<TextView>(R.id.btn_start).performClick()
        idle(8000)
        // No bootloader was ever reported, so after 8000 ms of looper time the status reads
        // dex_scan_fail and no LE scan callback remains.
        assertEquals(screen.getString(R.string.dex_scan_fail), status.text)
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        // again, the device is found but the download folder can't take the file
        app.getExternalFilesDir("download")!!.apply { deleteRecursively(); writeText("") }
        screen.findViewById<TextView>(R.id.btn_start).performClick()
        // The second Start opens a new scan, so singleLeScanCallback again finds exactly one.
        shadowOf(adapter).singleLeScanCallback.onLeScan(NusDevice("C4:00:00:00:00:05", DfuActivity.BAND_DFU).device, -40, null)
        idle(2100)
        // Waits for any toast; its text is not checked here.
        waitFor(stepMillis = 20) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        // nextStartedService is null when nothing was started, so no update service ran.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aFailedDownloadStartsNoUpdateAndLeavesTheScreenIdle() {
        // the download folder can't take the file
        app.getExternalFilesDir("download")!!.apply { deleteRecursively(); writeText("") }
        val boot = NusDevice("C4:00:00:00:00:03", DfuActivity.DRUM_DFU).device
        // DFU_CONTINUE together with DFU_DEVICE skips the version check and the scan and goes
        // straight to downloading for the given bootloader device; when that download fails, close
        // finishes the screen at once.
        val screen = Robolectric.buildActivity(DfuActivity::class.java, Intent(app, DfuActivity::class.java)
            .putExtra(DfuActivity.DFU_TYPE, DeviceType.DRUMLEFT.type)
            .putExtra(DfuActivity.DFU_CONTINUE, true).putExtra(DfuActivity.DFU_DEVICE, boot)).setup().get()
        waitFor(stepMillis = 20) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedService)
        screen.findViewById<View>(R.id.img_close).performClick()
        assertTrue(screen.isFinishing)
    }
}
