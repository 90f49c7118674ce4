/*
 * Main screen of the app: it starts the drum and guitar screens and holds a side drawer with
 * account controls, device settings, firmware update entries, links and language choice. While in
 * the foreground it subscribes to the event bus. A BlePowerEvent redraws one device's battery
 * display, and a failed BleConnectEvent makes resetRenraLin grey out each device that BLEManager
 * reports as disconnected. Settings toggles are saved through SPUtils, and the vibration and light
 * toggles are also written to devices as short byte commands. Changing the avatar runs openAlbum,
 * onActivityResult with RESULT_IMAGE, startPhotoZoom, onActivityResult with CROP_PICTURE and then
 * an upload of the cropped file.
 */
package com.renralin.aerodrumkit.activity

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ClipData
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.bluetooth.BLEInstructions
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.BleConnectEvent
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.message.BlePowerEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.language.LanguageUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.DfuVersionBean
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrum_guitar.GuitarActivity
import com.renralin.aerodrum_guitar.InitMusicData
import com.renralin.aerodrum_unity.UnityDrumActivity
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.login.LoginActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.hubert.guide.core.Controller
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The ARouter route annotation registers this activity under the given path, so it can be opened
 * by that path as well as by class.
 */
@Route(path = "/app/activity/main")
class MainActivity : BaseFullScreenActivity() {
    /**
     * Every view field below is a lazy findViewById, resolved on first read and then kept for the
     * life of this activity instance. None may be read before setContentView in onCreate, because
     * the lookup needs the inflated layout.
     */
    private val drumImageView: ImageView by lazy { findViewById<ImageView>(R.id.imgDrum) }
    private val guitarImageView: ImageView by lazy { findViewById<ImageView>(R.id.imgGuitar) }
    private val userImageView: LinearLayout by lazy { findViewById<LinearLayout>(R.id.imgHeader) }

    private val mainDrawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.dl_main) }
    private val leftDrawerLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_left) }
    internal val userNameTextView: TextView by lazy { findViewById<TextView>(R.id.tv_user_name) }
    private val userUpdateNameTextView: TextView by lazy { findViewById<TextView>(R.id.tv_update_name) }
    internal val icon_user_heard: ImageView by lazy { findViewById<ImageView>(R.id.icon_user_heard) }

    private val drumOpenLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_drum) }
    private val drumSettingLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_drum_setting) }
    private val drumVibratCheckView: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_drum_vibration) }
    private val drumForceCheckView: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_drum_force) }
    private val drumLightCheckView: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_drum_light) }
    private val drumUpdateLeftLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.rl_drum_update_left) }
    private val drumUpdateRightLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.rl_drum_update_right) }
    private val bandOpenLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_band) }
    private val bandSettingLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_pick_setting) }
    private val bandVibratCheckView: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_pick_vibration) }
    private val bandForceCheckView: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_pick_force) }
    private val bandUpdateLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.rl_pick_update) }
    private val bandTwoUpdateLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.rl_pick_two_update) }
    private val bluetoothLayout: TextView by lazy { findViewById<TextView>(R.id.tv_bluetooth) }
    private val languageOpenLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_language) }
    private val languageLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_language_setting) }
    /**
     * The nine language TextViews use isSelected as their marker. After initLanguageLayout, and
     * after each language button that acts, exactly one of them is selected and the rest are not.
     */
    private val languageEnglish: TextView by lazy { findViewById<TextView>(R.id.tv_english) }
    private val languageChinese: TextView by lazy { findViewById<TextView>(R.id.tv_chinese) }
    private val languageJapanese: TextView by lazy { findViewById<TextView>(R.id.tv_japanese) }
    private val languageTraditional: TextView by lazy { findViewById<TextView>(R.id.tv_traditional) }
    private val languageFrance: TextView by lazy { findViewById<TextView>(R.id.tv_france) }
    private val languageGerman: TextView by lazy { findViewById<TextView>(R.id.tv_german) }
    private val languageItalian: TextView by lazy { findViewById<TextView>(R.id.tv_italian) }
    private val languageKorean: TextView by lazy { findViewById<TextView>(R.id.tv_korean) }
    private val languageSpanish: TextView by lazy { findViewById<TextView>(R.id.tv_spain) }
    private val loginBtn: TextView by lazy { findViewById<TextView>(R.id.tv_Login) }

    // 使用相册中的图片
    private val RESULT_IMAGE = 200
    /**
     * Request codes are told apart in onActivityResult: RESULT_IMAGE (200) for the picked image
     * and CROP_PICTURE (2) for the crop result. Both must differ from LoginActivity.REQUEST_LOGIN,
     * which is tested first and would take any code it shares.
     */
    private val CROP_PICTURE = 2

    private var imageUri: Uri? = null

    /**
     * Set by startPhotoZoom to the content URI of the crop output file just before each crop
     * request is sent.
     */
    private var cropImageUri: Uri? = null//剪切后的图（小图）


    /**
     * Set by the first back press that finds the drawer closed. Once it is true, the next such
     * press goes on to super.onBackPressed.
     */
    private var mIsBackClicked: Boolean = false

    /**
     * The layout must be set before the init methods run, because each of them reads the lazy view
     * fields. initGuitarResources runs last and synchronously on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        initDrawerLayout()
        initLanguageLayout()
        initGuitarResources()
    }

    /**
     * Prepares guitar data only when a check reports it missing: loadChordData runs when
     * checkChordData is false, and unRarMusicData runs when checkMusicData is false. Any exception
     * is passed to CrashUtils and swallowed, so a failure here does not stop the screen from
     * opening.
     */
    private fun initGuitarResources() {
        try {
            if (!InitMusicData.checkChordData()) {
                InitMusicData.loadChordData()
            }
            if (!InitMusicData.checkMusicData()) {
                InitMusicData.unRarMusicData()
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    internal var mNewbieGuide: Controller? = null

    /**
     * Holds the first-run guide popup built in initMark so onDestroy can dismiss it. It stays null
     * on any run where the guide was already shown before.
     */
    internal var mPopupWindow: PopupWindow? = null
    override fun onResume() {
        super.onResume()
        // isFirstInstallMain returning false means the guide has not been shown yet. The flag is
        // set right after initMark, so the guide appears on only one resume across runs.
        if (!SPUtils.isFirstInstallMain()) {
            initMark()
            SPUtils.setFirstInstallMain()
        }
        // The avatar is loaded only for a logged-in user with a non-empty head URI. Otherwise the
        // ImageView keeps what it already shows, such as the home_avatar drawable set on logout.
        if (!TextUtils.isEmpty(UserInfo.usetHeadUri) && UserInfo.isLogin()) {
            Glide.with(this).load(UserInfo.usetHeadUri).into(icon_user_heard)
        }

        // The name and button text are refreshed on every resume, so they follow UserInfo's
        // current login state each time the screen comes back.
        if (UserInfo.isLogin()) {
            userNameTextView.text = UserInfo.userName
            loginBtn.text = resources.getString(R.string.login_out)
        } else {
            userNameTextView.text = "Name"
            loginBtn.text = resources.getString(R.string.login_btn)
        }
        // Registration happens on every resume and is undone in onPause, so BLE events reach this
        // screen only while it is in the foreground. The subscribers are not sticky, so events
        // posted while paused are lost. resetRenraLin() is then called to redraw any device that
        // disconnected in the meantime.
        Bus.register(this)
        resetRenraLin()
        if (BLEManager.isAreoBandConnected()) {
            // Each connected device is sent the single SEND_SECLECT_POWER byte, and the four
            // checks are independent. With only the right drum connected, for example, exactly one
            // write goes out. Because Bus.register ran first, any BlePowerEvent posted in response
            // can reach onBlePowerEvent.
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        }
        if (BLEManager.isAreoBandTwoConnected()) {
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        }
        if (BLEManager.isDrumLeftConnected()) {
            BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        }
        if (BLEManager.isDrumRightConnected()) {
            BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SEND_SECLECT_POWER))
        }
        // The date is formatted with Locale.US so the stored string does not change with the app
        // language. Comparing it to the saved values limits the version check and the earphone
        // check to once per calendar day each, and the new date is saved before each check runs.
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Date())
        if (date != SPUtils.getVersionCheck()) {
            SPUtils.setVersionCheck(date)
            checkAppVersion()
        }
        if (date != SPUtils.getBlueToothCheck()) {
            SPUtils.setBlueToothCheck(date)
            checkBlueToothEarPhone()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here balances the register call in onResume, so the subscriber is
        // registered once per foreground period.
        Bus.unregister(this)
    }

    override fun onDestroy() {
        // The first-run guide popup has its own window, which must not outlive this screen.
        mPopupWindow?.dismiss()
        super.onDestroy()
    }

    /**
     * Runs on the main thread, so it can touch views directly. It marks one device as connected
     * and shows its battery reading as a percentage; for example, power 85 gives the text "85%".
     * Any other device type falls into the empty else branch and is ignored. The views are looked
     * up by id on each event rather than cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onBlePowerEvent(bleEvent: BlePowerEvent) {
        when (bleEvent.deviceType) {
            DeviceType.DRUMLEFT -> {
                findViewById<ImageView>(R.id.img_drum_left).setImageResource(R.drawable.ble_left_connet)
                findViewById<TextView>(R.id.tv_drum_left).setTextColor(resources.getColor(R.color.drum_left))
                findViewById<TextView>(R.id.tv_drum_left).text = "${bleEvent.power}%"
            }
            DeviceType.DRUMRIGHT -> {
                findViewById<ImageView>(R.id.img_drum_right).setImageResource(R.drawable.ble_right_connet)
                findViewById<TextView>(R.id.tv_drum_right).setTextColor(resources.getColor(R.color.drum_right))
                findViewById<TextView>(R.id.tv_drum_right).text = "${bleEvent.power}%"
            }
            DeviceType.AEROBANDONE -> {
                findViewById<ImageView>(R.id.img_band).setImageResource(R.drawable.aero_band_linked)
                findViewById<TextView>(R.id.tv_band).setTextColor(resources.getColor(R.color.band_connect))
                findViewById<TextView>(R.id.tv_band).text = "${bleEvent.power}%"
            }
            DeviceType.AEROBANDTWO -> {
                findViewById<ImageView>(R.id.img_band_two).setImageResource(R.drawable.aero_band_linked)
                findViewById<TextView>(R.id.tv_band_two).setTextColor(resources.getColor(R.color.band_connect))
                findViewById<TextView>(R.id.tv_band_two).text = "${bleEvent.power}%"
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onBleConnectEvent(bleEvent: BleConnectEvent) {
        // Only a failed connection is handled. resetRenraLin greys out each device that BLEManager
        // now reports as disconnected, and connected devices keep their last reading. A successful
        // connection changes nothing here; the device shows as linked once its BlePowerEvent
        // arrives.
        if (!bleEvent.isSuccess) {
            resetRenraLin()
        }
    }

    /**
     * Builds the first-run guide popup. measure(0, 0) passes unspecified measure specs for both
     * sides, so measuredWidth and measuredHeight hold the content's natural size even though it is
     * not attached yet. The popup is wrap-content sized and created non-focusable.
     */
    private fun initMark() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.activity_main_mark, null);
        contentView.measure(0, 0)
        var width = contentView.measuredWidth;
        var height = contentView.measuredHeight;
        val location = IntArray(2)
        mPopupWindow = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        val view = findViewById<ImageView>(R.id.imgDrum)
        // Positioning is posted to the drum image, so it runs on a later main-thread pass after
        // layout has given that view its size and place. The empty two-slot array, the measured
        // width and the measured height are handed to PopupPositionRunnable.
        view.post(PopupPositionRunnable(this, location, width, height))
    }

    /**
     * Wires the main screen. The two large images start the drum and guitar screens and record
     * statistics, the header toggles the side drawer, and the remaining rows start
     * BlueToothActivity, the privacy policy page in CommenWebActivity and the video list.
     */
    private fun initView() {

        // Glide loads the two background drawables, which keeps their decoding off the main
        // thread.
        Glide.with(this).load(R.drawable.drum_bg).into(drumImageView)
        Glide.with(this).load(R.drawable.guitar_bg).into(guitarImageView)

        drumImageView.setOnClickListener { view ->
            startActivity(Intent(this, UnityDrumActivity::class.java))
            StatUtils.onEvent("OpenDrum")
        }

        guitarImageView.setOnClickListener { view ->
            startActivity(Intent(this, GuitarActivity::class.java))
            // The guitar tap starts a timed "Guitar" statistics event and logs a separate event
            // id.
            StatUtils.onEventStart("Guitar")
            StatUtils.onEvent("37")
        }
        // The header works as a toggle: a tap closes the drawer when it is open and opens it
        // otherwise.
        userImageView.setOnClickListener { view ->
            if (mainDrawerLayout.isDrawerOpen(leftDrawerLayout)) {
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
            } else {
                mainDrawerLayout.openDrawer(leftDrawerLayout)
            }
        }
        findViewById<LinearLayout>(R.id.ll_blue_tooth).setOnClickListener {
            startActivity(Intent(this, BlueToothActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            val intent = Intent(this, CommenWebActivity::class.java)
            intent.putExtra(CommenWebActivity.URL, "http://protocol.vendor.example/protocol/privacy_policy.html")
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_player).setOnClickListener {
            val intent = Intent(this, VideoListActivity::class.java)
            // The video list is told which set to show through the "type" extra, here
            // TYPE_MAIN_VIDEO.
            intent.putExtra("type", VideoListActivity.TYPE_MAIN_VIDEO)
            startActivity(intent)
        }

        // The social row depends on the app language. For Chinese it shows a drum icon and opens
        // mWeiXinDialog; otherwise it shows the Facebook icon and opens mFacebookDialog. Both
        // paths log the same statistics event. Because recreate() reruns onCreate after a language
        // change, the row follows the new language.
        if (LanguageUtils.isCNLanguage()) {
            findViewById<ImageView>(R.id.ll_faceback_img).setImageResource(R.drawable.drum_icon)
            findViewById<TextView>(R.id.ll_faceback_text).setText("微信公众号")
            findViewById<LinearLayout>(R.id.ll_faceback).setOnClickListener {
                mWeiXinDialog.show()
                StatUtils.onEvent("39")
            }
        } else {
            findViewById<ImageView>(R.id.ll_faceback_img).setImageResource(R.drawable.facebook)
            findViewById<TextView>(R.id.ll_faceback_text).setText(R.string.drum_facebook)
            findViewById<LinearLayout>(R.id.ll_faceback).setOnClickListener {
                mFacebookDialog.show()
                StatUtils.onEvent("39")
            }
        }

    }

    /**
     * Greys out each device that BLEManager reports as disconnected, using the unlinked icon, the
     * drum_unconnect color and "0%". Connected devices are left untouched, so their last battery
     * reading stays until the next BlePowerEvent.
     */
    private fun resetRenraLin() {
        if (!BLEManager.isAreoBandConnected()) {
            findViewById<ImageView>(R.id.img_band).setImageResource(R.drawable.aero_band_unlinked)
            findViewById<TextView>(R.id.tv_band).setTextColor(resources.getColor(R.color.drum_unconnect))
            findViewById<TextView>(R.id.tv_band).text = "0%"
        }
        if (!BLEManager.isAreoBandTwoConnected()) {
            findViewById<ImageView>(R.id.img_band_two).setImageResource(R.drawable.aero_band_unlinked)
            findViewById<TextView>(R.id.tv_band_two).setTextColor(resources.getColor(R.color.drum_unconnect))
            findViewById<TextView>(R.id.tv_band_two).text = "0%"
        }
        if (!BLEManager.isDrumLeftConnected()) {
            findViewById<ImageView>(R.id.img_drum_left).setImageResource(R.drawable.ble_left_unlink)
            findViewById<TextView>(R.id.tv_drum_left).setTextColor(resources.getColor(R.color.drum_unconnect))
            findViewById<TextView>(R.id.tv_drum_left).text = "0%"
        }
        if (!BLEManager.isDrumRightConnected()) {
            findViewById<ImageView>(R.id.img_drum_right).setImageResource(R.drawable.ble_right_unlink)
            findViewById<TextView>(R.id.tv_drum_right).setTextColor(resources.getColor(R.color.drum_unconnect))
            findViewById<TextView>(R.id.tv_drum_right).text = "0%"
        }
    }

    /**
     * Each checkbox below is given its saved SPUtils value before its listener is attached.
     * Restoring the state therefore neither sends a BLE command nor writes the setting back.
     */
    private fun initDrawerLayout() {
        icon_user_heard.setOnClickListener(DrawerAlbumClickListener(this))

        // Renaming needs a login. Without one, the login screen is started for a result, and the
        // REQUEST_LOGIN branch of onActivityResult refreshes the drawer when it returns.
        userUpdateNameTextView.setOnClickListener {
            if (UserInfo.isLogin()) {
                showInput()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra(LoginActivity.IS_LOGIN, true)
                startActivityForResult(intent, LoginActivity.REQUEST_LOGIN)
            }
        }

        loginBtn.setOnClickListener {
            // Logout clears the session and the stored head URI, then resets the avatar, name and
            // button text at once, since onResume does not run for an in-place click.
            if (UserInfo.isLogin()) {
                UserInfo.loginOut()
                UserInfo.updateHeadUri("")
                icon_user_heard.setImageResource(R.drawable.home_avatar)
                userNameTextView.text = "Name"
                loginBtn.text = resources.getString(R.string.login_btn)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra(LoginActivity.IS_LOGIN, true)
                startActivityForResult(intent, LoginActivity.REQUEST_LOGIN)
            }

        }

        // Toggles the drum settings panel between GONE and VISIBLE.
        drumOpenLayout.setOnClickListener {
            if (drumSettingLayout.isShown) {
                drumSettingLayout.visibility = View.GONE
            } else {
                drumSettingLayout.visibility = View.VISIBLE
            }

        }
        drumVibratCheckView.isChecked = SPUtils.drumVector
        // Vibration and light travel together in one combined command. Each of these two toggles
        // therefore passes both current states to updateVibratLight before saving its own value.
        drumVibratCheckView.setOnCheckedChangeListener { _, isChecked ->
            updateVibratLight(isChecked, drumLightCheckView.isChecked)
            SPUtils.drumVector = isChecked
        }
        drumForceCheckView.isChecked = SPUtils.drumForce
        // Force is only stored; no command is sent from this screen.
        drumForceCheckView.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.drumForce = isChecked
        }

        drumLightCheckView.isChecked = SPUtils.drumLight
        drumLightCheckView.setOnCheckedChangeListener { _, isChecked ->
            updateVibratLight(drumVibratCheckView.isChecked, isChecked)
            SPUtils.drumLight = isChecked
        }

        // The firmware update rows for the two drums and the two bands each get a listener object
        // that receives this activity.
        drumUpdateLeftLayout.setOnClickListener(DrumLeftDfuClickListener(this))
        drumUpdateRightLayout.setOnClickListener(DrumRightDfuClickListener(this))

        bandOpenLayout.setOnClickListener {
            if (bandSettingLayout.isShown) {
                bandSettingLayout.visibility = View.GONE
            } else {
                bandSettingLayout.visibility = View.VISIBLE
            }
        }
        bandVibratCheckView.isChecked = SPUtils.bandVector
        // Band vibration is sent to each connected band as two bytes: 0xC6, then 0x01 for on or
        // 0x00 for off. A band that is not connected receives nothing now, and the setting is
        // saved in either case.
        bandVibratCheckView.setOnCheckedChangeListener { _, isChecked ->
            if (BLEManager.isAreoBandConnected()) {
                BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(0xC6.toByte(), if (isChecked) 0x01.toByte() else 0x00.toByte()))
            }
            if (BLEManager.isAreoBandTwoConnected()) {
                BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(0xC6.toByte(), if (isChecked) 0x01.toByte() else 0x00.toByte()))
            }
            SPUtils.bandVector = isChecked
        }
        bandForceCheckView.isChecked = SPUtils.bandForce
        bandForceCheckView.setOnCheckedChangeListener { _, isChecked ->
            SPUtils.bandForce = isChecked
        }

        bandUpdateLayout.setOnClickListener(RenraLinOneDfuClickListener(this))

        bandTwoUpdateLayout.setOnClickListener(RenraLinTwoDfuClickListener(this))

        // This drawer entry and the ll_blue_tooth row wired in initView both start
        // BlueToothActivity.
        bluetoothLayout.setOnClickListener {
            startActivity(Intent(this, BlueToothActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_records).setOnClickListener {
            startActivity(Intent(this, RecordListActivity::class.java))
        }
    }

    /**
     * Kept as a builder rather than a built dialog, with title, message and a positive button
     * whose handler does nothing beyond the default dismiss. It is built lazily on first access.
     */
    internal val mDfuDialogBuilder by lazy {
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(R.string.dfu_title)
                .setMessage(R.string.dfu_update)
                .setPositiveButton(R.string.dialog_cancel) { _, _ -> }
    }

    /**
     * Called at most once a day from onResume. It returns quietly when the adapter is disabled.
     * When any of the A2DP, HEADSET or HEALTH profiles reports STATE_CONNECTED, mEarPhoneDialog is
     * shown. Any exception is passed to CrashUtils.
     */
    private fun checkBlueToothEarPhone() {
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled) {
                return
            }
            //查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
            val audioDeviceConnected = (BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) //可操控蓝牙设备，如带播放暂停功能的蓝牙耳机
                    || BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) //蓝牙头戴式耳机，支持语音输入输出
                    || BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)) //蓝牙穿戴式设备
            if (audioDeviceConnected) {
                mEarPhoneDialog.show()
            }
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Produced by invoking an UpdateDialogFactory built with this activity, and only on first use.
     */
    private val mUpdateDialog by lazy {
        UpdateDialogFactory(this)()
    }

    /**
     * Asks the server for the "aerodrummer" version and compares it with the installed
     * versionName. Only string equality is tested. Equal values, such as "2.1" and "2.1", give
     * app_update, and any other pair opens mUpdateDialog. An empty string on either side gives
     * app_fail, as does a failed request.
     */
    private fun checkAppVersion() {
        try {
            HttpClient.checkVersion("aerodrummer", 1, object : HttpCallBack<DfuVersionBean> {
                override fun onSuccess() {
                    // The no-argument onSuccess only defers to the interface default; the result
                    // is handled in the typed overload below.
                    super.onSuccess()
                }

                override fun onSuccess(data: DfuVersionBean) {
                    val currentVersion = getVersionName(this@MainActivity)
                    if (data.version != "" && currentVersion != "") {
                        if (data.version == currentVersion) {
                            T.shortShow(R.string.app_update)
                        } else {
                            mUpdateDialog.show()
                        }
                    } else {
                        T.shortShow(R.string.app_fail)
                    }
                }

                override fun onFailure(msg: String) {
                    T.shortShow(R.string.app_fail)
                }
            })
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Returns the installed versionName from the package manager, or "" when the package lookup
     * throws NameNotFoundException.
     */
    fun getVersionName(context: Context): String? {
        val manager = context.packageManager
        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            return info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * The earphone notice. Pressing its button records the choice through SPUtils.setEarPhone.
     */
    private val mEarPhoneDialog by lazy {
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setMessage(R.string.ear_check)
                .setPositiveButton(R.string.dialog_end) { _, _ ->
                    SPUtils.setEarPhone()
                }
                .create()
    }

    /**
     * Maps the two drum switches to one of four values sent after SNED_VECTOR to both drums; for
     * example, vibration on with light off gives VECTOR_ON_LIGHT_OFF. No connection check is made
     * here, so both writes are issued on every call.
     */
    private fun updateVibratLight(isVibratChecker: Boolean, isLightChecker: Boolean) {
        if (isVibratChecker) {
            if (isLightChecker) {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON_LIGHT_ON))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON_LIGHT_ON))
            } else {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON_LIGHT_OFF))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_ON_LIGHT_OFF))
            }
        } else {
            if (isLightChecker) {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF_LIGHT_ON))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF_LIGHT_ON))
            } else {
                BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF_LIGHT_OFF))
                BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT, byteArrayOf(BLEInstructions.SNED_VECTOR, BLEInstructions.VECTOR_OFF_LIGHT_OFF))
            }
        }
    }

    /**
     * Selects the saved language's button. The tests are substring matches on SPUtils.language and
     * run in order. The Traditional Chinese country code is tested before the Chinese language
     * code, because a value holding both would otherwise select Simplified Chinese. A value that
     * matches none of them selects English.
     */
    private fun initLanguageLayout() {
        val language = SPUtils.language
        if (language.contains(Locale.TRADITIONAL_CHINESE.country)) {
            languageChinese.isSelected = false
            languageTraditional.isSelected = true
            languageEnglish.isSelected = false
            languageJapanese.isSelected = false
            languageFrance.isSelected = false
            languageGerman.isSelected = false
            languageItalian.isSelected = false
            languageKorean.isSelected = false
            languageSpanish.isSelected = false
        } else {
            if (language.contains(Locale.CHINESE.language)) {
                languageChinese.isSelected = true
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
            } else {
                if (language.contains(Locale.JAPAN.language)) {
                    languageChinese.isSelected = false
                    languageTraditional.isSelected = false
                    languageEnglish.isSelected = false
                    languageJapanese.isSelected = true
                    languageFrance.isSelected = false
                    languageGerman.isSelected = false
                    languageItalian.isSelected = false
                    languageKorean.isSelected = false
                    languageSpanish.isSelected = false
                } else {
                    if (language.contains(Locale.FRANCE.language)) {
                        languageChinese.isSelected = false
                        languageTraditional.isSelected = false
                        languageEnglish.isSelected = false
                        languageJapanese.isSelected = false
                        languageFrance.isSelected = true
                        languageGerman.isSelected = false
                        languageItalian.isSelected = false
                        languageKorean.isSelected = false
                        languageSpanish.isSelected = false
                    } else {
                        if (language.contains(Locale.GERMAN.language)) {
                            languageChinese.isSelected = false
                            languageTraditional.isSelected = false
                            languageEnglish.isSelected = false
                            languageJapanese.isSelected = false
                            languageFrance.isSelected = false
                            languageGerman.isSelected = true
                            languageItalian.isSelected = false
                            languageKorean.isSelected = false
                            languageSpanish.isSelected = false
                        } else {
                            if (language.contains(Locale.ITALIAN.language)) {
                                languageChinese.isSelected = false
                                languageTraditional.isSelected = false
                                languageEnglish.isSelected = false
                                languageJapanese.isSelected = false
                                languageFrance.isSelected = false
                                languageGerman.isSelected = false
                                languageItalian.isSelected = true
                                languageKorean.isSelected = false
                                languageSpanish.isSelected = false
                            } else {
                                if (language.contains(Locale.KOREAN.language)) {
                                    languageChinese.isSelected = false
                                    languageTraditional.isSelected = false
                                    languageEnglish.isSelected = false
                                    languageJapanese.isSelected = false
                                    languageFrance.isSelected = false
                                    languageGerman.isSelected = false
                                    languageItalian.isSelected = false
                                    languageKorean.isSelected = true
                                    languageSpanish.isSelected = false
                                } else {
                                    if (language.contains(LanguageUtils.spanishLocale.language)) {
                                        languageChinese.isSelected = false
                                        languageTraditional.isSelected = false
                                        languageEnglish.isSelected = false
                                        languageJapanese.isSelected = false
                                        languageFrance.isSelected = false
                                        languageGerman.isSelected = false
                                        languageItalian.isSelected = false
                                        languageKorean.isSelected = false
                                        languageSpanish.isSelected = true
                                    } else {
                                        languageChinese.isSelected = false
                                        languageTraditional.isSelected = false
                                        languageEnglish.isSelected = true
                                        languageJapanese.isSelected = false
                                        languageFrance.isSelected = false
                                        languageGerman.isSelected = false
                                        languageItalian.isSelected = false
                                        languageKorean.isSelected = false
                                        languageSpanish.isSelected = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Toggles the language list between GONE and VISIBLE.
        languageOpenLayout.setOnClickListener {
            if (languageLayout.isShown) {
                languageLayout.visibility = View.GONE
            } else {
                languageLayout.visibility = View.VISIBLE
            }
        }
        // Each language button does nothing when its language already matches the saved value.
        // Otherwise it switches the app language, moves the selection, closes the drawer and calls
        // recreate(). That rebuilds the activity, so onCreate and initLanguageLayout run again
        // under the new locale.
        languageChinese.setOnClickListener {
            if (!(SPUtils.language == Locale.CHINESE.language)) {
                LanguageUtils.changeLanguage(this, Locale.SIMPLIFIED_CHINESE)
                languageChinese.isSelected = true
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        // Traditional Chinese is recognised by the TW country code of Locale.TRADITIONAL_CHINESE,
        // the same test the initial selection uses.
        languageTraditional.setOnClickListener {
            if (!SPUtils.language.contains(Locale.TRADITIONAL_CHINESE.country)) {
                LanguageUtils.changeLanguage(this, Locale.TRADITIONAL_CHINESE)
                languageChinese.isSelected = false
                languageTraditional.isSelected = true
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageEnglish.setOnClickListener {
            if (!SPUtils.language.contains(Locale.ENGLISH.language)) {
                LanguageUtils.changeLanguage(this, Locale.ENGLISH)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = true
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageJapanese.setOnClickListener {
            if (!SPUtils.language.contains(Locale.JAPAN.language)) {
                LanguageUtils.changeLanguage(this, Locale.JAPAN)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = true
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageFrance.setOnClickListener {
            if (!SPUtils.language.contains(Locale.FRANCE.language)) {
                LanguageUtils.changeLanguage(this, Locale.FRANCE)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = true
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageGerman.setOnClickListener {
            if (!SPUtils.language.contains(Locale.GERMAN.language)) {
                LanguageUtils.changeLanguage(this, Locale.GERMAN)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = true
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageItalian.setOnClickListener {
            if (!SPUtils.language.contains(Locale.ITALIAN.language)) {
                LanguageUtils.changeLanguage(this, Locale.ITALIAN)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = true
                languageKorean.isSelected = false
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageKorean.setOnClickListener {
            if (!SPUtils.language.contains(Locale.KOREAN.language)) {
                LanguageUtils.changeLanguage(this, Locale.KOREAN)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = true
                languageSpanish.isSelected = false
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
        languageSpanish.setOnClickListener {
            // Spanish goes through LanguageUtils.spanishLocale, since java.util.Locale has no
            // Spanish constant.
            if (!SPUtils.language.contains(LanguageUtils.spanishLocale.language)) {
                LanguageUtils.changeLanguage(this, LanguageUtils.spanishLocale)
                languageChinese.isSelected = false
                languageTraditional.isSelected = false
                languageEnglish.isSelected = false
                languageJapanese.isSelected = false
                languageFrance.isSelected = false
                languageGerman.isSelected = false
                languageItalian.isSelected = false
                languageKorean.isSelected = false
                languageSpanish.isSelected = true
                mainDrawerLayout.closeDrawer(leftDrawerLayout)
                recreate()
            }
        }
    }


    /**
     * Shows the dialog_image layout. The positive click goes to FacebookAddClickListener, and the
     * negative button only dismisses. The button styling is applied in the show listener, because
     * getButton can return the buttons only once the dialog is showing.
     */
    private val mFacebookDialog by lazy {
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setView(R.layout.dialog_image)
                .setPositiveButton(R.string.facebook_add, FacebookAddClickListener(this))
                .setNegativeButton(R.string.dialog_cancel, null)
                .create().apply {
                    setOnShowListener {
                        getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#50BE87"))
                        getButton(Dialog.BUTTON_POSITIVE).isAllCaps = false
                        getButton(Dialog.BUTTON_NEGATIVE).isAllCaps = false
                    }
                }
    }

    /**
     * Shows the dialog_image layout with no buttons, so it is closed by cancelling, for example
     * with back.
     */
    private val mWeiXinDialog by lazy {
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setView(R.layout.dialog_image)
                .create()
    }

    /**
     * Handles three request codes. REQUEST_LOGIN redraws the drawer from UserInfo whatever the
     * result code, because the user may leave the login screen without logging in. CROP_PICTURE
     * uploads the crop file only on RESULT_OK. RESULT_IMAGE hands the picked image to the handler
     * for the running API level.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            if (UserInfo.isLogin()) {
                userNameTextView.text = UserInfo.userName
                loginBtn.text = resources.getString(R.string.login_out)
                if (!TextUtils.isEmpty(UserInfo.usetHeadUri) && UserInfo.isLogin()) {
                    Glide.with(this).load(UserInfo.usetHeadUri).into(icon_user_heard)
                }
            } else {
                userNameTextView.text = "Name"
                loginBtn.text = resources.getString(R.string.login_btn)
                icon_user_heard.setImageResource(R.drawable.home_avatar)
            }
        } else if (requestCode == CROP_PICTURE) {
            // A cancelled crop uploads nothing and leaves the prepared file in place.
            if (resultCode == Activity.RESULT_OK) {
                StatUtils.onEvent("58")
                try {
                    // The crop activity wrote its output through cropImageUri, which startPhotoZoom
                    // pointed at this local file before launching it.
                    val path = File(externalCacheDir, "crop_image.jpg")
                    // The upload result is delivered to CropPictureCallback, which is built with
                    // this activity.
                    HttpClient.uploadFile(path, CropPictureCallback(this))
                } catch (e: FileNotFoundException) {
                    Log.e("CROP_PICTUREException", e.message)
                    CrashUtils.catchException(e)
                }
            }
        } else if (requestCode == RESULT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // API 19 is KitKat, where the system picker can return document URIs.
                        // Older versions pass the URI straight to the crop step.
                        if (Build.VERSION.SDK_INT >= 19) {
                            handlerImageOnKitKat(data)
                        } else {
                            handlerImageBeforeKitKat(data)
                        }
                    } catch (e: Exception) {
                        CrashUtils.catchException(e)
                    }

                }
            }
        }
    }

    /**
     * An empty name only shows a toast. Any other text, including whitespace, is sent to the
     * server by InputClickListener and shown when the reply comes.
     */
    internal fun showInput() {
        val editText = EditText(this)
        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(R.string.update_name)
                .setView(editText)
                .setPositiveButton(R.string.enter, InputClickListener(this, editText))
                .create()
                .show()
    }

    /**
     * "android.intent.action.GET_CONTENT" is the value of Intent.ACTION_GET_CONTENT. Any image
     * type may be picked, and the result returns under RESULT_IMAGE.
     */
    internal fun openAlbum() {
        val intent = Intent("android.intent.action.GET_CONTENT")
        intent.type = "image/*"
        startActivityForResult(intent, RESULT_IMAGE)
    }


    /**
     * Resolves the picked URI by kind. A media document id such as "image:42" is split on ':' and
     * "42" becomes the selection _id=42 against the external images table. A numeric download id
     * is appended to the public downloads URI. Plain content URIs are queried directly, and file
     * URIs give their own path. The crop request is then built from the original uri.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun handlerImageOnKitKat(data: Intent) {
        var imagePath: String? = null
        val uri = data.data
        if (DocumentsContract.isDocumentUri(this, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri?.authority) {
                val id = docId.split(":")[1]
                val selection = MediaStore.Images.Media._ID + "=" + id
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                // A numeric downloads document id is appended to the public downloads URI. A
                // non-numeric id (such as "raw:/storage/...") is not looked up.
                docId.toLongOrNull()?.let {
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                    imagePath = getImagePath(contentUri, "")
                }
            }
        } else if ("content" == uri?.scheme) {
            imagePath = getImagePath(uri, null)
        } else if ("file" == uri?.scheme) {
            imagePath = uri?.path
        }
        startPhotoZoom(uri)
    }

    /**
     * Before KitKat the URI is passed to the crop step unchanged.
     */
    private fun handlerImageBeforeKitKat(data: Intent) {
        startPhotoZoom(data.data)
    }

    /**
     * Reads the DATA column of the first matching row and closes the cursor afterwards. It returns
     * "" when the query gives no cursor or no rows.
     */
    private fun getImagePath(uri: Uri?, selection: String?): String {
        var path = ""
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    private fun startPhotoZoom(uri: Uri?) {
        // The output file is deleted and recreated empty before each request, so a previous crop
        // does not stay in it. An IOException is passed to CrashUtils and the request still goes
        // out.
        val file = File(externalCacheDir, "crop_image.jpg")
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: IOException) {
            CrashUtils.catchException(e)
        }

        // The crop app writes its output through this content URI, granted below; it has no
        // access to a file URI in this app's external cache.
        cropImageUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")//设置要裁剪的图片
        // The read grant lets the crop app open the picked image URI; it is added only from API 24
        // (Android 7.0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//如果大于等于7.0
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra("crop", "true")//crop=true 有这句才能出来最后的裁剪页面
        intent.putExtra("scale", true)
        //是否保留比例
        intent.putExtra("aspectX", 1)//X方向上的比例
        intent.putExtra("aspectY", 1)//Y方向上的比例
        // Together with aspectX and aspectY at 1, this asks for a square 300 by 300 result. With
        // return-data false, the image is written to cropImageUri rather than returned in the
        // result intent.
        intent.putExtra("outputX", 300)//裁剪区的宽
        intent.putExtra("outputY", 300)//裁剪区的高
        intent.putExtra("return-data", false)//是否返回数据
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri)//将图片输出到outPutUri对应的uri中
        // Also putting the output URI in clipData makes the write grant added next apply to it,
        // since grant flags cover the URIs in an intent's data and clipData.
        intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropImageUri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Asks for JPEG output, matching the crop_image.jpg file that onActivityResult uploads.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        startActivityForResult(intent, CROP_PICTURE)

    }

    /**
     * Back first closes an open drawer. With the drawer closed, the first press passes the
     * exit_app string to T.shortShow and sets mIsBackClicked, and a press after that takes the
     * default back action.
     */
    override fun onBackPressed() {
        if (mainDrawerLayout.isDrawerOpen(leftDrawerLayout)) {
            mainDrawerLayout.closeDrawer(leftDrawerLayout)
            return
        }
        if (!mIsBackClicked) {
            val exitInfo = resources.getString(R.string.exit_app)
            T.shortShow(exitInfo)
            mIsBackClicked = true
        } else {
            super.onBackPressed()
        }
    }
}
