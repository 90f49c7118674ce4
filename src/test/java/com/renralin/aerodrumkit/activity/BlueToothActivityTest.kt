/*
 * Exercises BlueToothActivity, the screen that finds and connects the drums and the band, with
 * each device played by a NusDevice whose scan results reach the LE scanner's callbacks. Before
 * each test Bluetooth is on, LE is available and the listed permissions are granted; single tests
 * override these. After each test the activity is paused and every device made through device is
 * dropped, so no connection carries into the next test. The cases cover the permission and
 * settings prompts, firmware checks that lead to DfuActivity, reconnecting the saved band, the
 * left-right drum check and the first-run tutorial.
 */
package com.renralin.aerodrumkit.activity

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.DfuActivity
import com.renralin.aerodrum_base.bluetooth.NusDevice
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrumkit.R
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BlueToothActivityTest {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val devices = mutableListOf<NusDevice>()
    private var controller: ActivityController<BlueToothActivity>? = null

    @Before fun bluetoothOn() {
        // Every MediaPlayer source reports 100 ms of media with no preparation delay, so the
        // tutorial audio can play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(adapter).setEnabled(true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After fun leave() {
        controller?.pause()
        devices.forEach { it.drop() }
    }

    /**
     * controller is kept so that leave can pause the activity.
     */
    private fun start() = Robolectric.buildActivity(BlueToothActivity::class.java).also { controller = it }.setup().get()

    private fun device(address: String, name: String) = NusDevice(address, name).also { devices.add(it) }

    private fun scan(device: NusDevice) {
        // Every registered scan callback receives the device with no scan record; idling then runs
        // whatever the callbacks posted.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(0, ScanResult(device.device, null, 0, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun asksPermissionsAndOpensBluetoothSettingsWhenOff() {
        // With Bluetooth off and BLUETOOTH_CONNECT denied, the screen requests the permission and
        // then offers settings in a dialog.
        shadowOf(adapter).setEnabled(false)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val activity = start()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
        shadowOf(activity).nextStartedActivity // the permission request
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun tappedDrumConnectsAndAnOldFirmwareLeadsToTheUpdate() {
        ApiStandIn.server
        val activity = start()
        val drum = device("00:11:22:33:55:01", "PocketDrum@Left")
        scan(drum)
        // Tapping the left slot connects the scanned drum, and its address is saved as the left
        // drum.
        activity.findViewById<View>(R.id.bluetoothLeftDevice).performClick()
        drum.accept()
        assertEquals("00:11:22:33:55:01", SPUtils.getDrumLeftDevice())
        // The version query, 0xCC, is written as soon as the connection is accepted.
        assertArrayEquals(byteArrayOf(0xCC.toByte()), drum.written)
        drum.notify(0xCC, 1, 25) // 1.2.5, the server has 1.2.6
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DfuActivity::class.java.name, started.component!!.className)
        assertEquals(DeviceType.DRUMLEFT.type, started.getIntExtra("DFU_TYPE", 0))
        // updated, the drum comes back: its old version is not compared again
        drum.drop()
        drum.accept()
        assertFalse(waitFor(1000) { shadowOf(activity).peekNextStartedActivity() != null })
    }

    @Test
    fun savedBandConnectsByItselfAndShowsLinked() {
        // Only the saved address is set; the scan finds the device and the screen connects with no
        // tap.
        SPUtils.setAeroDevice("00:11:22:33:55:02")
        val activity = start()
        val band = device("00:11:22:33:55:02", "RenraLin")
        scan(band)
        band.accept()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(BLEManager.isAreoBandConnected())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_bluetoothRenraLinOne).visibility)
    }

    @Test
    fun drumCheckSwapsDrumsHitInTheWrongOrderThenGoesOn() {
        val left = device("00:11:22:33:55:03", "PocketDrum@Left")
        val right = device("00:11:22:33:55:04", "PocketDrum@Right")
        // Both slots are connected before the screen opens.
        BLEManager.connect(left.device, DeviceType.DRUMLEFT); left.accept()
        BLEManager.connect(right.device, DeviceType.DRUMRIGHT); right.accept()
        val activity = start()
        activity.findViewById<View>(R.id.goMain).performClick()
        right.notify(0x0E, 1) // asked for the left stick, the right slot answers
        // After the swap, writes for DRUMLEFT reach the device that answered from the right slot,
        // as right.written shows.
        BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0x0F))
        assertArrayEquals(byteArrayOf(0x0F), right.written)
        // A second answer from that device completes the check, and MainActivity starts.
        right.notify(0x0E, 1)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceWaitingForUpdateLeadsToTheUpdate() {
        val activity = start()
        // This name makes the screen open a dialog; its negative button starts DfuActivity with
        // DFU_CONTINUE set to true.
        scan(device("00:11:22:33:55:05", "PocketDrum-DFU"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DfuActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("DFU_CONTINUE", false))
    }

    @Test
    fun firstRunPlaysTheTutorialThenOpensItsVideo() {
        // Japanese selects the tutorialJP.mp3 audio and the Japanese video link.
        SPUtils.language = "ja"
        val activity = start()
        // The tutorial audio is written into cacheDir before it plays.
        assertTrue(File(activity.cacheDir, "tutorialJP.mp3").length() > 0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mark_view).visibility)
        activity.findViewById<View>(R.id.layout_video).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mark_view).visibility)
        // The video opens in an activity that receives the link as the VIDEO_URL extra.
        assertEquals("http://video.example/tutorial-jp.mp4", shadowOf(activity).nextStartedActivity.getStringExtra("VIDEO_URL"))
    }
}
