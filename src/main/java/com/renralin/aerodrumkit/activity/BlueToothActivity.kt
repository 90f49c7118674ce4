/*
 * Runs the Bluetooth pairing screen, where the user finds and connects up to two bands and two
 * drums before moving on to the main screen. Scan results arrive as BleDeviceEvent and are sorted
 * into one HashSet per device kind. Taps on the device icons, or an address remembered in SPUtils,
 * start a connection through BLEManager. BleConnectEvent then updates the flags, the icons and the
 * stored addresses. After a drum connects, a version request to the drum and a server lookup race
 * each other, and compareVersions may open DfuActivity. The event handlers only receive events
 * between onResume and onPause.
 */
package com.renralin.aerodrumkit.activity

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.BleConnectEvent
import com.renralin.aerodrum_base.bluetooth.BleDeviceEvent
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.DfuActivity
import com.renralin.aerodrum_base.bluetooth.DfuType
import com.renralin.aerodrum_base.bluetooth.message.BleCheckEvent
import com.renralin.aerodrum_base.bluetooth.message.BleDFUEvent
import com.renralin.aerodrum_base.bluetooth.message.BleVersionEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.DfuVersionBean
import com.renralin.aerodrum_base.record.MusicPlayer
import com.renralin.aerodrum_base.setting.AppSettingUtils
import com.renralin.aerodrum_base.tv.TVUtils
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_unity.UnityDrumActivity
import com.renralin.aerodrumkit.R
import com.bumptech.glide.Glide

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each connected flag is set as soon as a connection is started, before any result arrives.
 * onBleConnectEvent clears it again on failure. The saved Bundle and initBlueTooth restore it.
 */
class BlueToothActivity : BaseFullScreenActivity() {

    /**
     * Permissions requested on API 30 and below; checkPermission picks this array or permissions31
     * by SDK level.
     */
    private val permissions: Array<String> =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

    /**
     * Request code passed to requestPermissions; nothing in this class reads the permission
     * result.
     */
    private val PERMISSIONS_REQUEST = 101

    /**
     * Permissions requested on API 31 and above. The Bluetooth scan, advertise and connect
     * permissions replace the legacy Bluetooth and location entries.
     */
    private val permissions31: Array<String> =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
        )

    /**
     * True from the moment a band-one connection is started or restored. It stops a second tap or
     * auto-connect from issuing another connect for the same slot.
     */
    private var mRenraLinOneConnected = false
    private var mRenraLinTwoConnected = false
    private var mDrumLeftConnected = false
    private var mDrumRightConnected = false
    /**
     * Bands found by the scan; both band slots pick from this one set, and duplicate reports are
     * dropped by the set.
     */
    private val mRenraLinDevices = hashSetOf<BluetoothDevice>()
    /**
     * Standard left drums are added here. drumLiteDevice also adds the first unmatched Lite here,
     * so the left icon can connect it.
     */
    private val mDrumLeftDevices = hashSetOf<BluetoothDevice>()
    /**
     * Right drums come from DRUMRIGHT scan events or from drumLiteDevice. The left icon and the
     * right icon always connect first() of their own set.
     */
    private val mDrumRightDevices = hashSetOf<BluetoothDevice>()
    /**
     * Every Lite drum seen since the activity was created; used only to drop duplicate reports in
     * drumLiteDevice.
     */
    private val mDrumLiteDevices = hashSetOf<BluetoothDevice>()
    /**
     * Read from SPUtils when the activity is built, and overwritten when the user taps a slot.
     * Scan results are compared with it to decide on auto-connect, and band one never picks the
     * device stored for band two.
     */
    private var mConnectedRenraLinOneAddress = SPUtils.getAeroDevice()
    private var mConnectedRenraLinTwoAddress = SPUtils.getAeroTwoDevice()

    /**
     * Plays the tutorial voice started in initView; onDestroy stops it.
     */
    private val mMusicPlayer = MusicPlayer()

    /**
     * Last connected drum addresses from SPUtils, used by onBleDeviceEvent and drumLiteDevice to
     * auto-connect a drum as soon as it is scanned.
     */
    private var mConnectedDrumLeftAddress = SPUtils.getDrumLeftDevice()
    private var mConnectedDrumRightAddress = SPUtils.getDrumRightDevice()

    /**
     * Full-screen popup shown when both drums are connected. Its view tag holds the step of the
     * check flow handled by onBleCheckEvent.
     */
    private var mPopupWindow: PopupWindow? = null
    private var mPopupWindowView: View? = null
    private var mTipTextView: TextView? = null
    private var mTipImageView: ImageView? = null
    /**
     * Device from the latest BleDFUEvent; the dialog's next button reads it to choose the update
     * type.
     */
    private var mDFUDevice: BluetoothDevice? = null
    /**
     * Once true, onBleDFUEvent no longer shows the dialog. Nothing in this class sets it back to
     * false.
     */
    private var cancelDfu = false
    /**
     * Version reported by the drum, rebuilt in onBleVersionEvent. checkNewVersion clears it, and
     * compareVersions needs it non-empty.
     */
    private var dfuVersion = ""
    /**
     * Server version with dots removed, set by the checkNewVersion callback.
     */
    private var newDfuVersion = ""
    /**
     * True while the left drum is connected but its firmware has not yet been compared;
     * compareVersions clears it. While it is true, the right drum does not start its own check,
     * and checkDeviceUpdate retries the check on resume.
     */
    private var mDrumLeftUpdated = false
    private var mDrumRightUpdated = false
    /**
     * The drum whose version check is running; onBleVersionEvent ignores version reports from any
     * other device type.
     */
    private var updateDrum = DeviceType.DRUMLEFT

    /**
     * Built on first use, so mDFUDevice is read when a button is clicked, not when the dialog is
     * built. Both launch branches set cancelDfu, so the prompt is not shown again in this
     * activity. A name that matches neither branch leaves cancelDfu false, so a later BleDFUEvent
     * can show the dialog again.
     */
    private val mDFUDialog: AlertDialog by lazy {
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(R.string.dfu_title)
                .setMessage(R.string.dfu_message)
                .setPositiveButton(R.string.dialog_cancel) { _, _ ->
                    cancelDfu = true
                }
                .setNegativeButton(R.string.dialog_next) { _, _ ->
                    mDFUDevice ?: return@setNegativeButton
                    // A band name selects the AEROBANDONE type and a PocketDrum name selects
                    // DRUMLEFT. DFU_CONTINUE and DFU_DEVICE hand the device over to DfuActivity.
                    if (mDFUDevice!!.name.contains("Aero_DFU") ||
                            mDFUDevice!!.name.contains("Aero_Ldf")
                    ) {
                        cancelDfu = true
                        val intent = Intent(this, DfuActivity::class.java)
                        intent.putExtra("DFU_TYPE", DeviceType.AEROBANDONE.type)
                        intent.putExtra("DFU_CONTINUE", true)
                        intent.putExtra("DFU_DEVICE", mDFUDevice!!)
                        startActivity(intent)
                    } else if (mDFUDevice!!.name.contains("PocketDrum-DFU") ||
                            mDFUDevice!!.name.contains("PocketDrum_lite-DFU")
                    ) {
                        cancelDfu = true
                        val intent = Intent(this, DfuActivity::class.java)
                        intent.putExtra("DFU_TYPE", DeviceType.DRUMLEFT.type)
                        intent.putExtra("DFU_CONTINUE", true)
                        intent.putExtra("DFU_DEVICE", mDFUDevice!!)
                        startActivity(intent)
                    }
                }.create()
    }

    // The first PocketDrum Lite found is taken as the left drum, later ones as the right drum
    var mDrumLiteLeft: BluetoothDevice? = null

    /**
     * Saved flags are restored before initBlueTooth runs, and initBlueTooth then forces to true
     * the flag of any device BLEManager reports as connected. Permissions and the Bluetooth check
     * come before the popup is built. Scanning itself starts in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blue_tooth)
        // After a recreation, the slots keep their connected flags, so taps and auto-connect do
        // not issue a second connect.
        savedInstanceState?.let {
            mRenraLinOneConnected = it.getBoolean(AERO_BAND_ONE_CONNECTED)
            mRenraLinTwoConnected = it.getBoolean(AERO_BAND_TWO_CONNECTED)
            mDrumLeftConnected = it.getBoolean(DRUM_LEFT_CONNECTED)
            mDrumRightConnected = it.getBoolean(DRUM_RIGHT_CONNECTED)
        }
        initView()
        checkPermission()
        checkBlueTooth()
        initBlueTooth()
        initPopupWindow()
    }

    /**
     * Asks for the whole array whenever any single permission is missing, so a partly granted set
     * is requested again in full.
     */
    private fun checkPermission() {
        // SDK_INT above R means API 31 or later, where the newer Bluetooth permissions apply.
        val permissionsArray = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            permissions31
        } else {
            permissions
        }

        val isGranted = permissionsArray.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }

        if (!isGranted) {
            ActivityCompat.requestPermissions(this, permissionsArray, PERMISSIONS_REQUEST)
        }
    }

    private fun initPopupWindow() {
        mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.view_bule_ble_check_event, null)
        mTipTextView = mPopupWindowView?.findViewById(R.id.tv_tip)
        mTipImageView = mPopupWindowView?.findViewById(R.id.iv_tip)
        mPopupWindow = PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    /**
     * Copies an asset into cacheDir under the same name, on every call, in 1 KB chunks, and
     * returns the copy's path so MusicPlayer can play it from a file. On an IOException the stack
     * trace is printed and the path is still returned, whatever was written so far.
     */
    private fun getAssetsCacheFile(context: Context, fileName: String): String {
        val cacheFile = File(context.cacheDir, fileName)
        try {
            context.assets.open(fileName).use { inputStream ->
                FileOutputStream(cacheFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var byteCount: Int = -1
                    // read returns -1 at end of stream, so the loop stops there. A count of 0
                    // would also end it.
                    while (inputStream.read(buffer).also { byteCount = it } > 0) {
                        outputStream.write(buffer, 0, byteCount)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return cacheFile.absolutePath
    }


    /**
     * Sets up the animated search background, the first-run tutorial overlay and voice, and the
     * click handlers of the four device icons, the next button and the video area.
     */
    private fun initView() {
        Glide.with(this).load(R.drawable.connect).into(findViewById<ImageView>(R.id.searchBluetoothBg))

        // The overlay and the voice appear while SPUtils.isFirstInstall is false. Tapping the
        // video area clears the overlay and calls setFirstInstall.
        if (!SPUtils.isFirstInstall)
        {
            findViewById<View>(R.id.mark_view).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.iv_finger_ideo).visibility = View.VISIBLE

            // Matching uses contains, so a stored language of "zh-CN" contains "zh" and selects
            // tutorialZH.mp3. Anything that is neither Chinese nor Japanese falls back to English.
            val voice = when {
                SPUtils.language.contains(Locale.CHINESE.language) -> {
                    "tutorialZH.mp3"
                }
                SPUtils.language.contains(Locale.JAPANESE.language) -> {
                    "tutorialJP.mp3"
                }
                else -> {
                    "tutorialEN.mp3"
                }
            }
            mMusicPlayer.play(getAssetsCacheFile(this,voice))
        }

        findViewById<ImageView>(R.id.bluetoothRenraLinOne).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mRenraLinOneConnected) {
                    // The flag is set before the device check so that repeated taps cannot start a
                    // second connection.
                    mRenraLinOneConnected = true
                    // mRenraLinDevices is a HashSet, so first() and elementAt(1) follow hash
                    // order, not the order devices were found. This slot avoids the device
                    // remembered as band two.
                    if (mRenraLinDevices.isNotEmpty() && mRenraLinDevices.first().address != mConnectedRenraLinTwoAddress) {
                        // Example: the set holds A and B, and A is stored as band two. first() is
                        // A, so the else branch connects B. With only A in the set, nothing is
                        // connected.
                        BLEManager.connect(mRenraLinDevices.first(), DeviceType.AEROBANDONE)
                        mConnectedRenraLinOneAddress = mRenraLinDevices.first().address
                    } else if (mRenraLinDevices.size > 1) {
                        BLEManager.connect(mRenraLinDevices.elementAt(1), DeviceType.AEROBANDONE)
                        mConnectedRenraLinOneAddress = mRenraLinDevices.elementAt(1).address
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mRenraLinTwoConnected) {
                    mRenraLinTwoConnected = true
                    // Mirror of band one: it prefers the second device unless band one was just
                    // given that address, and otherwise takes first().
                    if (mRenraLinDevices.size > 1 && mRenraLinDevices.elementAt(1).address != mConnectedRenraLinOneAddress) {
                        BLEManager.connect(mRenraLinDevices.elementAt(1), DeviceType.AEROBANDTWO)
                        mConnectedRenraLinTwoAddress = mRenraLinDevices.elementAt(1).address
                    } else if (mRenraLinDevices.isNotEmpty()) {
                        BLEManager.connect(mRenraLinDevices.first(), DeviceType.AEROBANDTWO)
                        mConnectedRenraLinTwoAddress = mRenraLinDevices.first().address
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.bluetoothLeftDevice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the band slots, the flag is set only when a device is actually available,
                // so a tap on an empty set changes nothing.
                if (!mDrumLeftConnected && mDrumLeftDevices.isNotEmpty()) {
                    mDrumLeftConnected = true
                    BLEManager.connect(mDrumLeftDevices.first(), DeviceType.DRUMLEFT)
                    mConnectedDrumLeftAddress = mDrumLeftDevices.first().address
                }
            }
        })

        findViewById<ImageView>(R.id.bluetoothRightDevice).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mDrumRightConnected && mDrumRightDevices.isNotEmpty()) {
                    mDrumRightConnected = true
                    BLEManager.connect(mDrumRightDevices.first(), DeviceType.DRUMRIGHT)
                    mConnectedDrumRightAddress = mDrumRightDevices.first().address
                }
            }
        })

        // With nothing connected, the user is asked to confirm moving on. With both drums
        // connected, the check popup is shown and onBleCheckEvent decides when to leave. Otherwise
        // the screen moves on at once: Unity on TV devices, MainActivity elsewhere.
        findViewById<RelativeLayout>(R.id.goMain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!BLEManager.isAreoBandConnected()
                        && !BLEManager.isAreoBandTwoConnected()
                        && !BLEManager.isDrumLeftConnected()
                        && !BLEManager.isDrumRightConnected()
                ) {
                    AlertDialog.Builder(this@BlueToothActivity, AlertDialog.THEME_HOLO_DARK)
                            .setMessage(R.string.alert_next)
                            .setNegativeButton(R.string.dialog_next) { _, _ ->
                                if (TVUtils.deviceTV()) {
                                    startActivity(Intent(this@BlueToothActivity, UnityDrumActivity::class.java))
                                    finish()
                                } else {
                                    startActivity(Intent(this@BlueToothActivity, MainActivity::class.java))
                                    finish()
                                }

                            }
                            .setPositiveButton(R.string.dialog_cancel) { dialog: DialogInterface, _: Int ->
                                dialog.dismiss()
                            }
                            .show()
                    return
                }

                // With both drums connected, show the check tip first
                if (BLEManager.isDrumLeftConnected() && BLEManager.isDrumRightConnected()) {
                    // The popup is shown on top, and the activity stays open until onBleCheckEvent
                    // finishes it.
                    mPopupWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.rl_root), Gravity.TOP, 0, 0)
                } else {
                    if (TVUtils.deviceTV()) {
                       startActivity(Intent(this@BlueToothActivity, UnityDrumActivity::class.java))
                        finish()
                    } else {
                        startActivity(Intent(this@BlueToothActivity, MainActivity::class.java))
                        finish()
                    }

                }
            }
        })

        // The first tap also ends the first-run overlay and records it in SPUtils. Every tap opens
        // the tutorial video.
        findViewById<RelativeLayout>(R.id.layout_video).setOnClickListener {
            if (!SPUtils.isFirstInstall)
            {
                findViewById<View>(R.id.mark_view).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_finger_ideo).visibility = View.GONE

                SPUtils.setFirstInstall()
            }

            checkBlueToothVideo()
        }
    }

    /**
     * Matches the icons to the links BLEManager already holds, for example when this screen is
     * reopened while devices stay connected. Each connected slot is marked true, so taps and
     * auto-connect skip it.
     */
    private fun initBlueTooth() {
        if (BLEManager.isAreoBandConnected()) {
            mRenraLinOneConnected = true
            findViewById<ImageView>(R.id.bluetoothRenraLinOne).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_bluetoothRenraLinOne).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bluetoothRenraLinOne).setImageResource(R.drawable.aero_band_linked)
        }
        if (BLEManager.isAreoBandTwoConnected()) {
            mRenraLinTwoConnected = true
            findViewById<ImageView>(R.id.bluetoothRenraLinTwo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_bluetoothRenraLinTwo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bluetoothRenraLinTwo).setImageResource(R.drawable.aero_band_linked)
        }
        if (BLEManager.isDrumLeftConnected()) {
            mDrumLeftConnected = true
            findViewById<ImageView>(R.id.bluetoothLeftDevice).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_bluetooth_Left).visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ble_left_connet).into(findViewById<ImageView>(R.id.bluetoothLeftDevice))
        }
        if (BLEManager.isDrumRightConnected()) {
            mDrumRightConnected = true
            findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ble_right_connet).into(findViewById<ImageView>(R.id.bluetoothRightDevice))
        }
    }

    /**
     * Bluetooth missing or switched off shows a toast and a dialog that opens the Bluetooth
     * settings. Otherwise, on API 30 and below, a dialog is shown if location is off, since those
     * versions need it for scanning.
     */
    private fun checkBlueTooth() {
        if (!BLEManager.isBLESupport() || !BLEManager.isBluleToothOpen()) {
            T.longShow(resources.getString(R.string.blue_tooth_fail))
            val bleDialog = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
            bleDialog.setTitle(resources.getString(R.string.blue_tooth_dialog))
                    .setMessage(resources.getString(R.string.blue_tooth_prompt))
                    .setPositiveButton(resources.getString(R.string.blue_tooth_prompt_setting)) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                        AppSettingUtils.startBleSetting(this)
                    }
                    .setNegativeButton(resources.getString(R.string.blue_tooth_dialog_close)) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }
            bleDialog.create().show()
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                return
            }
            if (!AppSettingUtils.isLocEnable(this)) {
                val bleDialog = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                bleDialog.setTitle(resources.getString(R.string.blue_tooth_dialog))
                        .setMessage(resources.getString(R.string.blue_loc_prompt))
                        .setPositiveButton(resources.getString(R.string.blue_loc_prompt_setting)) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            AppSettingUtils.startLocSetting(this)
                        }
                        .setNegativeButton(resources.getString(R.string.blue_tooth_dialog_close)) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }
                bleDialog.create().show()
            }
        }
    }


    /**
     * Restarts scanning whenever the window regains focus, for example after a dialog or the
     * system settings screen closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            BLEManager.startScan()
        }
    }

    /**
     * The listener is registered before scanning starts, so early scan results reach the handlers.
     * mDrumLiteLeft is reset, so the first Lite found after a resume becomes the left drum again.
     * Then any drum still waiting for its version check is retried.
     */
    override fun onResume() {
        super.onResume()
        Bus.register(this)
        BLEManager.startScan()
        mDrumLiteLeft = null
        checkDeviceUpdate()
    }

    /**
     * Unregistering here means scan, connect and version events that arrive while the activity is
     * paused are not handled by this screen.
     */
    override fun onPause() {
        super.onPause()
        Bus.unregister(this)
        BLEManager.stopScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tutorial voice once the screen is gone.
        mMusicPlayer.stop()
    }

    /**
     * Saves the four slot flags under the companion keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(AERO_BAND_ONE_CONNECTED, mRenraLinOneConnected)
        outState.putBoolean(AERO_BAND_TWO_CONNECTED, mRenraLinTwoConnected)
        outState.putBoolean(DRUM_LEFT_CONNECTED, mDrumLeftConnected)
        outState.putBoolean(DRUM_RIGHT_CONNECTED, mDrumRightConnected)
    }

    /**
     * Retries the version check for each drum whose updated flag is still set, for example after a
     * failed server request or a return from DfuActivity. The write is sent at once and again
     * after 1 s, unless the activity is finishing. If both flags are set, the right drum runs
     * second and takes over updateDrum and the cleared versions, so only the right drum is
     * compared this time.
     */
    fun checkDeviceUpdate() {
        if (mDrumLeftUpdated) {
            updateDrum = DeviceType.DRUMLEFT
            BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0xCC.toByte()))
            checkNewVersion(SPUtils.getDrumLeftDeviceName())
            Handler().postDelayed({
                if (!isFinishing) {
                    BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0xCC.toByte()))
                }
            }, 1000)
        }
        if (mDrumRightUpdated) {
            updateDrum = DeviceType.DRUMRIGHT
            BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(0xCC.toByte()))
            checkNewVersion(SPUtils.getDrumRightDeviceName())
            Handler().postDelayed({
                if (!isFinishing) {
                    BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(0xCC.toByte()))
                }
            }, 1000)
        }
    }

    /**
     * Opens VideoActivity with the tutorial video URL for the stored language, chosen by the same
     * contains test as the tutorial voice.
     */
    private fun checkBlueToothVideo() {
        val intent = Intent(this, VideoActivity::class.java)
        val videoUrl = when {
            SPUtils.language.contains(Locale.CHINESE.language) -> {
                "http://video.example/tutorial-zh.mp4"
            }
            SPUtils.language.contains(Locale.JAPANESE.language) -> {
                "http://video.example/tutorial-jp.mp4"
            }
            else -> {
                "http://video.example/tutorial-en.mp4"
            }
        }
        intent.putExtra(VideoActivity.VIDEO_URL, videoUrl)
        startActivity(intent)
    }


    /**
     * Runs on the main thread for each scan result. Devices already in their set return early. Any
     * exception is passed to CrashUtils, so a bad event cannot crash the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleDeviceEvent(event: BleDeviceEvent) {
        try {
            when (event.deviceType) {
                DeviceType.AEROBANDONE -> {
                    if (mRenraLinDevices.contains(event.device)) {
                        return
                    }

                    mRenraLinDevices.add(event.device)

                    // With two bands found, both slots are shown. A single band shows slot one,
                    // unless it is the stored band-two device or band one is already connected, in
                    // which case slot two is shown.
                    if (mRenraLinDevices.size > 1) {
                        findViewById<ImageView>(R.id.bluetoothRenraLinOne).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinTwo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinOne).visibility = View.VISIBLE

                    } else if (event.device.address != mConnectedRenraLinTwoAddress && !BLEManager.isAreoBandConnected()) {
                        findViewById<ImageView>(R.id.bluetoothRenraLinOne).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinOne).visibility = View.VISIBLE

                    } else {
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinTwo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).visibility = View.VISIBLE
                    }

                    // Both checks can pass for the same event only if one address is stored for
                    // both slots. In that case the device gets two connect calls, one for each
                    // slot.
                    if (autoConnect && !mRenraLinOneConnected && mConnectedRenraLinOneAddress == event.device.address) {
                        mRenraLinOneConnected = true
                        T.shortShow(R.string.auto_connect)
                        BLEManager.connect(event.device, DeviceType.AEROBANDONE)
                        findViewById<ImageView>(R.id.bluetoothRenraLinOne).visibility = View.VISIBLE
                    }
                    if (autoConnect && !mRenraLinTwoConnected && mConnectedRenraLinTwoAddress == event.device.address) {
                        mRenraLinTwoConnected = true
                        T.shortShow(R.string.auto_connect)
                        BLEManager.connect(event.device, DeviceType.AEROBANDTWO)
                        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).visibility = View.VISIBLE
                    }
                }

                DeviceType.DRUMLEFT -> {
                    // Names starting with "PocketDrum-" or containing "PocketDrum_Lite" are sent
                    // to drumLiteDevice, which decides left or right. Other DRUMLEFT devices
                    // always take the left slot.
                    val name = event.device.name
                if (name.startsWith("PocketDrum-") || event.device.name.contains("PocketDrum_Lite")) {
                    drumLiteDevice(event.device)
                } else {
                    if (mDrumLeftDevices.contains(event.device)) {
                        return
                    }

                    mDrumLeftDevices.add(event.device)
                    findViewById<ImageView>(R.id.bluetoothLeftDevice).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_bluetooth_Left).visibility = View.VISIBLE

                    if (autoConnect && !mDrumLeftConnected && mConnectedDrumLeftAddress == event.device.address) {
                        mDrumLeftConnected = true
                        T.shortShow(R.string.auto_connect)
                        BLEManager.connect(event.device, DeviceType.DRUMLEFT)
                    }
                }
                }

                // DRUMRIGHT reports are handled like standard left drums, with their own set,
                // icons and stored address.
                DeviceType.DRUMRIGHT -> {
                    if (mDrumRightDevices.contains(event.device)) {
                        return
                    }
                    mDrumRightDevices.add(event.device)
                    findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE

                    if (autoConnect && !mDrumRightConnected && mConnectedDrumRightAddress == event.device.address) {
                        mDrumRightConnected = true
                        T.shortShow(R.string.auto_connect)
                        BLEManager.connect(event.device, DeviceType.DRUMRIGHT)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Gates every auto-connect branch in onBleDeviceEvent and drumLiteDevice.
     */
    private var autoConnect = true

    /**
     * Gives each newly found Lite drum a slot. A match with the stored left address connects it as
     * left, and a match with the stored right address connects it as right. Any other Lite becomes
     * left if no Lite holds that place, and right otherwise. Example: Lite X, then Lite Y, are
     * scanned while Y is the stored left drum. X takes the free left place, then Y's match moves X
     * into the right set, and Y becomes the left drum and connects.
     */
    fun drumLiteDevice(device: BluetoothDevice)
    {
        if (mDrumLiteDevices.contains(device)) {
            return
        }

        mDrumLiteDevices.add(device)

        // The left match is tested first, so a device stored as both left and right connects as
        // left.
        if (autoConnect && !mDrumLeftConnected && mConnectedDrumLeftAddress == device.address) {
            if (mDrumLiteLeft != null && mDrumLiteLeft!!.address != device.address)
            {
                // The Lite that held the left place is moved into the right set, so the right icon
                // can still connect it.
                mDrumRightDevices.add(mDrumLiteLeft!!)
                findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE
            }
            mDrumLiteLeft = device
            mDrumLeftConnected = true
            T.shortShow(R.string.auto_connect)
            BLEManager.connect(device, DeviceType.DRUMLEFT)

        } else if (autoConnect && !mDrumRightConnected && mConnectedDrumRightAddress == device.address) {
            mDrumRightConnected = true
            T.shortShow(R.string.auto_connect)
            BLEManager.connect(device, DeviceType.DRUMRIGHT)

        } else {
            if (mDrumLiteLeft == null) {
                mDrumLiteLeft = device
                mDrumLeftDevices.add(device)
                findViewById<ImageView>(R.id.bluetoothLeftDevice).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bluetooth_Left).visibility = View.VISIBLE
            } else {
                mDrumRightDevices.add(device)
                findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles connection results. On success the name and address are saved to SPUtils, so the
     * next scan auto-connects the device. On failure the slot flag is cleared, so a tap or
     * auto-connect can try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectEvent(event: BleConnectEvent) {
        try {
            when (event.deviceType) {
                DeviceType.AEROBANDONE -> {
                    if (event.isSuccess) {
                        mRenraLinOneConnected = true
                        SPUtils.setAeroDeviceName(event.name)
                        SPUtils.setAeroDevice(event.address)
                        findViewById<ImageView>(R.id.bluetoothRenraLinOne).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinOne).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.bluetoothRenraLinOne).setImageResource(R.drawable.aero_band_linked)

                        T.shortShow(R.string.connect_success)
                    } else {
                        mRenraLinOneConnected = false
                        T.shortShow(R.string.connect_fail)
                    }
                }

                DeviceType.AEROBANDTWO -> {
                    if (event.isSuccess) {
                        mRenraLinTwoConnected = true
                        SPUtils.setAeroTwoDeviceName(event.name)
                        SPUtils.setAeroTwoDevice(event.address)
                        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetoothRenraLinTwo).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.bluetoothRenraLinTwo).setImageResource(R.drawable.aero_band_linked)
                        T.shortShow(R.string.connect_success)
                    } else {
                        mRenraLinTwoConnected = false
                        T.shortShow(R.string.connect_fail)
                    }
                }

                DeviceType.DRUMLEFT -> {
                    if (event.isSuccess) {
                        mDrumLeftConnected = true
                        findViewById<ImageView>(R.id.bluetoothLeftDevice).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetooth_Left).visibility = View.VISIBLE
                        Glide.with(this).load(R.drawable.ble_left_connet).into(findViewById<ImageView>(R.id.bluetoothLeftDevice))
                        SPUtils.setDrumLeftDeviceName(event.name)
                        SPUtils.setDrumLeftDevice(event.address)

                        // The version check starts only if the other drum is not still waiting,
                        // because both checks share dfuVersion and updateDrum. A skipped check
                        // stays flagged, and checkDeviceUpdate runs it on a later onResume.
                        mDrumLeftUpdated = true
                        if (!mDrumRightUpdated) {
                            updateDrum = DeviceType.DRUMLEFT
                            // The same write is sent at once, after 1 s and after 2 s, each
                            // delayed one guarded by isFinishing. The reply arrives as a
                            // BleVersionEvent.
                            BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0xCC.toByte()))
                            checkNewVersion(event.name)
                            Handler().postDelayed({
                                if (!isFinishing) {
                                    BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0xCC.toByte()))
                                }
                            }, 1000)
                            Handler().postDelayed({
                                if (!isFinishing) {
                                    BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(0xCC.toByte()))
                                }
                            }, 2000)
                        }
                    } else {
                        // A failed drum link keeps the icon visible but switches it to the
                        // unlinked image.
                        mDrumLeftConnected = false
                        findViewById<ImageView>(R.id.bluetoothLeftDevice).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetooth_Left).visibility = View.VISIBLE
                        Glide.with(this).load(R.drawable.ble_left_unlink).into(findViewById<ImageView>(R.id.bluetoothLeftDevice))
                        T.shortShow(R.string.connect_fail)
                    }
                }
                DeviceType.DRUMRIGHT -> {
                    if (event.isSuccess) {
                        mDrumRightConnected = true
                        findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE
                        Glide.with(this).load(R.drawable.ble_right_connet).into(findViewById<ImageView>(R.id.bluetoothRightDevice))
                        SPUtils.setDrumRightDeviceName(event.name)
                        SPUtils.setDrumRightDevice(event.address)

                        // Same flow as the left drum, with the roles of the two updated flags
                        // reversed.
                        mDrumRightUpdated = true
                        if (!mDrumLeftUpdated) {
                            updateDrum = DeviceType.DRUMRIGHT
                            BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(0xCC.toByte()))
                            checkNewVersion(event.name)
                            Handler().postDelayed({
                                if (!isFinishing) {
                                    BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(0xCC.toByte()))
                                }
                            }, 1000)
                            Handler().postDelayed({
                                if (!isFinishing) {
                                    BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(0xCC.toByte()))
                                }
                            }, 2000)
                        }
                    } else {
                        mDrumRightConnected = false
                        findViewById<ImageView>(R.id.bluetoothRightDevice).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_bluetooth_Right).visibility = View.VISIBLE
                        Glide.with(this).load(R.drawable.ble_right_unlink).into(findViewById<ImageView>(R.id.bluetoothRightDevice))
                        T.shortShow(R.string.connect_fail)
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Request code for the DfuActivity started by compareVersions.
     */
    private val REQUEST_DFU_ACTIVITY = 101


    /**
     * Clears both versions, picks the firmware type from the device name and asks the server for
     * the latest version. The two replies can arrive in either order, so each one calls
     * compareVersions.
     */
    private fun checkNewVersion(deviceName: String) {
        // Each check starts from empty versions, so neither an earlier check's drum version nor
        // its server version is compared again.
        dfuVersion = ""
        newDfuVersion = ""
        var dfuType = DfuType.RENRALIN.type
        // A name containing the RenraLin value is treated as RENRALIN unless it also contains the
        // Lite value. Any other name is treated as a drum, either Lite or standard.
        if (deviceName.contains(DfuType.RENRALIN.value)) {
            if (deviceName.contains(DfuType.AEROBANDLITE.value)) {
                dfuType = DfuType.AEROBANDLITE.type
            }
        } else {
            dfuType = if (deviceName.contains(DfuType.DRUMLite.value)) {
                DfuType.DRUMLite.type
            } else {
                DfuType.DRUM.type
            }
        }

        // A failed request is ignored. The drum's updated flag stays set, and checkDeviceUpdate
        // tries again on the next onResume.
        HttpClient.checkVersion("aerodrummer", dfuType, object : HttpCallBack<DfuVersionBean> {
            override fun onSuccess(data: DfuVersionBean) {
                // Dots are removed, so "1.0.3" becomes "103" before it is compared with the drum's
                // string.
                newDfuVersion = data.version.replace(".", "")
                compareVersions()
            }

            override fun onFailure(e: String) {
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleVersionEvent(event: BleVersionEvent) {
        try {
            // Only the drum being checked (updateDrum) is read; reports from other devices are ignored.
            if (event.type == updateDrum) {
                // The drum version is datas[1] written in hex followed by datas[2] written in
                // decimal. For example, bytes 1 and 5 give "15", which matches a server version of
                // "1.5".
                dfuVersion = (Integer.toHexString(event.datas[1].toInt()).toString() + event.datas[2].toInt())
                compareVersions()
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Does nothing until both versions are known, so whichever reply comes second triggers the
     * decision. A difference opens DfuActivity for the drum being checked, but only while its
     * updated flag is set, and the flag is cleared first so the update is offered once. Equal
     * versions just clear the flag.
     */
    fun compareVersions() {
        if (dfuVersion.isNotEmpty() && newDfuVersion.isNotEmpty()) {
            if (dfuVersion != newDfuVersion) {
                if (updateDrum == DeviceType.DRUMLEFT && mDrumLeftUpdated) {
                    mDrumLeftUpdated = false
                    val intent = Intent(this, DfuActivity::class.java)
                    intent.putExtra("DFU_TYPE", DeviceType.DRUMLEFT.type)
                    startActivityForResult(intent, REQUEST_DFU_ACTIVITY)
                } else if (updateDrum == DeviceType.DRUMRIGHT && mDrumRightUpdated) {
                    mDrumRightUpdated = false
                    val intent = Intent(this, DfuActivity::class.java)
                    intent.putExtra("DFU_TYPE", DeviceType.DRUMRIGHT.type)
                    startActivityForResult(intent, REQUEST_DFU_ACTIVITY)
                }
            } else {
                if (updateDrum == DeviceType.DRUMLEFT) {
                    mDrumLeftUpdated = false
                } else {
                    mDrumRightUpdated = false
                }
            }
        }
    }

    /**
     * Shows the update dialog for a device reported by BLEManager, unless it is already showing or
     * the user has cancelled or started an update. The device is stored only when the dialog is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleDFUEvent(event: BleDFUEvent) {
        try {
            if (!mDFUDialog.isShowing && !cancelDfu) {
                mDFUDevice = event.device
                mDFUDialog.show()
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Handles the two-step drum check started by the next button. The first event may swap the
     * drums and switches the tip to the right-drum prompt, marking the view tag true. The next
     * event, with the tag true, opens MainActivity, dismisses the popup, resets the tag and
     * finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleCheckEvent(event: BleCheckEvent) {
        if (mPopupWindowView?.tag == true) {
            startActivity(Intent(this, MainActivity::class.java))
            mPopupWindow?.dismiss()
            mPopupWindowView?.tag = false
            finish()


            return
        }

        // A first check event from the drum registered as right makes BLEManager swap the left and
        // right roles.
        if (event.deviceType == DeviceType.DRUMRIGHT) {
            Log.e(TAG, "swap")
            BLEManager.swapDrumDevice()
        }

        mTipTextView?.text = resources.getString(R.string.blue_right_tip)
        mTipImageView?.setImageResource(R.drawable.tambourine_right_tip)
        mPopupWindowView?.tag = true
    }

    /**
     * TAG is used for logging, and the other constants are the Bundle keys for the four slot
     * flags.
     */
    companion object {
        private const val TAG = "BlueToothActivity"
        private const val AERO_BAND_ONE_CONNECTED = "AERO_BAND_ONE_CONNECTED"
        private const val AERO_BAND_TWO_CONNECTED = "AERO_BAND_TWO_CONNECTED"
        private const val DRUM_LEFT_CONNECTED = "DRUM_LEFT_CONNECTED"
        private const val DRUM_RIGHT_CONNECTED = "DRUM_RIGHT_CONNECTED"
    }
}
