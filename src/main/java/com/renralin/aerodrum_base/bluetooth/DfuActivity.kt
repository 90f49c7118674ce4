/*
 * Runs a firmware update for one paired band or drum, chosen by the DFU_TYPE intent extra.
 * initView asks the device for its firmware version over BLE, with the reply arriving as a
 * BleVersionEvent, while checkNewVersion fetches the latest version and download URL from the
 * server. When the two differ and the user presses start, startScan sends the update command and
 * scans for the device advertising under a DFU name. startDfuChecked then reuses or downloads the
 * firmware file, and startDfu hands it to the Nordic DFU service. The progress listener updates
 * the UI and mUpdateState, which in turn gates the close, back and start buttons, picks the
 * firmware format and picks the address to reconnect to afterwards.
 */
package com.renralin.aerodrum_base.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.renralin.aerodrum_base.BaseActivity
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.R
import com.renralin.aerodrum_base.bluetooth.message.BleVersionEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.DownloadCallBack
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.DfuVersionBean
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.T
import java.io.File
import kotlinx.android.synthetic.main.activity_dfu.*
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DfuActivity : BaseActivity() {
    @Volatile
    internal var isScaning = false
    /**
     * Bound to the main looper so the scan timeout and the delayed DFU start run on the UI thread
     * and can touch views.
     */
    internal val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * UPDATE_BAND, UPDATE_LEFT and UPDATE_RIGHT mean an update is running for that kind of device.
     * UPDATE_NONE is idle, which allows close, back and retry. UPDATE_FINISH follows a successful
     * update.
     */
    internal enum class STATE{
        UPDATE_NONE,UPDATE_BAND,UPDATE_LEFT,UPDATE_RIGHT,UPDATE_FINISH
    }
    internal var mUpdateState = STATE.UPDATE_NONE

    /**
     * Holds the version reported by the device. It stays empty until the first BleVersionEvent and
     * is set only once.
     */
    private var dfuVersion: String = ""
    /**
     * Holds the server version, with dots removed for drums so it matches the device-side format
     * built in onBleVersionEvent.
     */
    private var newDfuVersion: String = ""
    private var newDfuVersionUrl: String = ""
    /**
     * Both constants hold the same string, so the server query and the firmware file name use the
     * same prefix for bands and drums.
     */
    private val checkDeviceType: String  by lazy {
       if(isRenraLin()){
           CHECK_DEVICE_BAND
       }else
           CHECK_DEVICE_DRUM
    }
    // Firmware OS code: 5 drum, 6 drum lite, 7 band, 8 band lite
    private val checkDeviceOS: Int  by lazy {
        if(mDfuContinue && mDfuDevice != null){
            if(mDfuDevice!!.name.contains(BAND_DFU)){
                DfuType.RENRALIN.type
            }else if(mDfuDevice!!.name.contains(BAND_DFU_LITE)){
                DfuType.AEROBANDLITE.type
            }else if(mDfuDevice!!.name.contains(DRUM_DFU)){
                DfuType.DRUM.type
            }else if(mDfuDevice!!.name.contains(DRUM_DFU_LITE)){
                DfuType.DRUMLite.type
            }else{
                DfuType.DRUM.type
            }
        }else{
            if(mDfuDeviceType == DeviceType.AEROBANDONE.type){
                if(SPUtils.getAeroDeviceName().contains(DfuType.AEROBANDLITE.value))
                    DfuType.AEROBANDLITE.type
                else
                    DfuType.RENRALIN.type
            }else if(mDfuDeviceType == DeviceType.AEROBANDTWO.type){
                if(SPUtils.getAeroTwoDeviceName().contains(DfuType.AEROBANDLITE.value))
                    DfuType.AEROBANDLITE.type
                else
                    DfuType.RENRALIN.type
            }else if(mDfuDeviceType == DeviceType.DRUMLEFT.type){
                if(SPUtils.getDrumLeftDeviceName().contains(DfuType.DRUMLite.value))
                    DfuType.DRUMLite.type
                else
                    DfuType.DRUM.type
            }else if(mDfuDeviceType == DeviceType.DRUMRIGHT.type){
                if(SPUtils.getDrumRightDeviceName().contains(DfuType.DRUMLite.value))
                    DfuType.DRUMLite.type
                else
                    DfuType.DRUM.type
            }else
                DfuType.DRUM.type
        }
    }
    /**
     * These saved drum addresses are read once and used to reconnect after a successful update.
     */
    internal val mConnectedDrumLeftAddress: String by lazy { SPUtils.getDrumLeftDevice() }
    internal val mConnectedDrumRightAddress: String by lazy { SPUtils.getDrumRightDevice() }
    private val mBluetoothAdapter: BluetoothAdapter? by lazy { BluetoothAdapter.getDefaultAdapter() }
    /**
     * Defaults to 0 when the extra is absent, and 0 then matches none of the branches that compare
     * it.
     */
    internal val mDfuDeviceType: Int by lazy { intent.getIntExtra(DFU_TYPE,0) }
    private val mDfuContinue: Boolean by lazy { intent.getBooleanExtra(DFU_CONTINUE, false) }
    /**
     * The cast requires DFU_DEVICE to be present whenever DFU_CONTINUE is true.
     */
    private val mDfuDevice: BluetoothDevice? by lazy {
        if(mDfuContinue)
            intent.getParcelableExtra<BluetoothDevice>(DFU_DEVICE) as BluetoothDevice
        else
            null
    }

    /**
     * The progress listener is registered before any DFU can start. setDeviceDFU(true) is paired
     * with setDeviceDFU(false) in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dfu)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        checkNewVersion()
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener)
        BLEManager.setDeviceDFU(true)
    }

    /**
     * Styles the progress row for the target device and writes SEND_VERSION to it, and the reply
     * comes back as a BleVersionEvent. That event is only received once Bus registration happens
     * in onResume.
     */
    private fun initView(){
        if(mDfuDeviceType == DeviceType.DRUMLEFT.type) {
            img_left_update.setImageResource(R.drawable.dfu_orange_drum)
            pb_left_update.progressDrawable = resources.getDrawable(R.drawable.dfu_orange_progress)
            tv_left_update.setTextColor(resources.getColor(R.color.orange_progress))
            BLEManager.writeRXCharacteristic(DeviceType.DRUMLEFT,byteArrayOf(BLEInstructions.SEND_VERSION))
        }else if(mDfuDeviceType == DeviceType.DRUMRIGHT.type){
            img_left_update.setImageResource(R.drawable.dfu_blue_drum)
            pb_left_update.progressDrawable = resources.getDrawable(R.drawable.dfu_blue_progress)
            tv_left_update.setTextColor(resources.getColor(R.color.blue_progress))
            BLEManager.writeRXCharacteristic(DeviceType.DRUMRIGHT,byteArrayOf(BLEInstructions.SEND_VERSION))
        }else if(mDfuDeviceType == DeviceType.AEROBANDONE.type){
            img_left_update.setImageResource(R.drawable.band_colorful)
            pb_left_update.progressDrawable = resources.getDrawable(R.drawable.dfu_band_progress)
            tv_left_update.setTextColor(resources.getColor(R.color.band_progress))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE,byteArrayOf(BLEInstructions.SEND_VERSION))
        }else if(mDfuDeviceType == DeviceType.AEROBANDTWO.type){
            img_left_update.setImageResource(R.drawable.band_colorful)
            pb_left_update.progressDrawable = resources.getDrawable(R.drawable.dfu_band_progress)
            tv_left_update.setTextColor(resources.getColor(R.color.band_progress))
            BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO,byteArrayOf(BLEInstructions.SEND_VERSION))
        }
        // Closing is allowed only when no update is running.
        img_close.setOnClickListener { if(mUpdateState == STATE.UPDATE_NONE) finish() }
        // After success the button closes the screen. Otherwise it starts a scan only when the
        // versions differ and nothing is running, so repeated presses during an update do nothing.
        btn_start.setOnClickListener {
            if(mUpdateState == STATE.UPDATE_FINISH){
                finish()
            }else{
                if(checkDfu()){
                    if(mUpdateState == STATE.UPDATE_NONE) {
                        btn_start.text = getString(R.string.update_doing)
                        startScan(mDfuDeviceType)
                    }
                }
            }
        }
        tv_dfu.visibility = View.VISIBLE
        tv_dfu.text = resources.getString(R.string.dex_update)
    }

    /**
     * Compares by string inequality, not by order, so any difference counts as an available
     * update. An empty value on either side means "not known yet" and blocks the update.
     */
    private fun checkDfu() =
         !dfuVersion.isNullOrEmpty() && !newDfuVersion.isNullOrEmpty() && dfuVersion != newDfuVersion


    /**
     * On success it stores the version and URL, refreshes the text, and may resume a continued
     * update, which needs both values. On failure it only shows a message, so checkDfu stays
     * false. For example, a drum with server version "1.2.3" is stored as "123".
     */
    private fun checkNewVersion(){
        HttpClient.checkVersion(checkDeviceType, checkDeviceOS, object : HttpCallBack<DfuVersionBean> {
            override fun onSuccess(data: DfuVersionBean) {
                newDfuVersion = if(isRenraLin()){
                    data.version
                }else{
                    data.version.replace(".","")
                }
                newDfuVersionUrl = data.url
                updateVersionText()
                checkContinueDfu()
            }

            override fun onFailure(e: String) {
                tv_dfu.text = resources.getString(R.string.app_fail)
            }
        })
    }

    /**
     * True for either band slot, and false for drums.
     */
    internal fun isRenraLin() = mDfuDeviceType == DeviceType.AEROBANDONE.type || mDfuDeviceType == DeviceType.AEROBANDTWO.type

    /**
     * Only the first event is used, because later ones cannot overwrite a non-empty dfuVersion.
     * For a band, datas[1] is used in decimal. For a drum, datas[1] is written in hex and followed
     * by datas[2] in decimal. For example, 18 and 3 give "12" + "3" = "123", which matches the
     * drum form of server version "1.2.3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleVersionEvent(event: BleVersionEvent) {
        if(dfuVersion.isNullOrEmpty()) {
            dfuVersion = if(isRenraLin()){
                event.datas[1].toString()
            }else{
               Integer.toHexString( event.datas[1].toInt()).toString() + event.datas[2]
            }
            updateVersionText()
        }
    }

    /**
     * Called from both async paths, it acts only once both versions are known, so whichever
     * arrives second sets the message.
     */
    fun updateVersionText(){
        if(!dfuVersion.isNullOrEmpty() && !newDfuVersion.isNullOrEmpty()){
            Log.e("checkNewVersion", "$dfuVersion:$newDfuVersion")
            if(dfuVersion != newDfuVersion)
                tv_dfu.text = resources.getString(R.string.dex_version)
            else
                tv_dfu.text = resources.getString(R.string.dex_new_version)
        }
    }

    override fun onResume() {
        super.onResume()
        // Event delivery is limited to the time the activity is in the foreground.
        Bus.register(this)
    }
    override fun onPause() {
        super.onPause()
        Bus.unregister(this)
    }

    /**
     * If the selected device is not connected, it shows a message and returns with the state still
     * UPDATE_NONE. Otherwise it sets the update state, sends SEND_UPDATE and scans for a DFU-named
     * advertiser. An unrecognised value maps to OTHERDEVICE and leaves the state unchanged.
     */
    private fun startScan(value: Int){
        val type: DeviceType
        if(value == DeviceType.AEROBANDONE.type){
            if(!BLEManager.isAreoBandConnected()){
                tv_dfu.text = getString(R.string.dex_update_Disconnected)
                return
            }
            mUpdateState = STATE.UPDATE_BAND
            type = DeviceType.AEROBANDONE
        }else if(value == DeviceType.AEROBANDTWO.type){
            if(!BLEManager.isAreoBandTwoConnected()) {
                tv_dfu.text = getString(R.string.dex_update_Disconnected)
                return
            }
            mUpdateState = STATE.UPDATE_BAND
            type = DeviceType.AEROBANDTWO
        }else if(value == DeviceType.DRUMLEFT.type){
            if(!BLEManager.isDrumLeftConnected()) {
                tv_dfu.text = getString(R.string.dex_update_Disconnected)
                return
            }
            mUpdateState = STATE.UPDATE_LEFT
            type = DeviceType.DRUMLEFT
        }else if(value == DeviceType.DRUMRIGHT.type){
            if(!BLEManager.isDrumRightConnected()) {
                tv_dfu.text = getString(R.string.dex_update_Disconnected)
                return
            }
            mUpdateState = STATE.UPDATE_RIGHT
            type = DeviceType.DRUMRIGHT
        }else{
            type = DeviceType.OTHERDEVICE
        }
        BLEManager.writeRXCharacteristic(type,byteArrayOf(BLEInstructions.SEND_UPDATE))
        mBluetoothAdapter?.startLeScan(mLeScanCallback)
        isScaning = true
        // If nothing has cleared isScaning after 8 seconds, this stops the scan and resets the
        // state to UPDATE_NONE so start can be pressed again.
        mHandler.postDelayed({
            if(isScaning) {
                mUpdateState = STATE.UPDATE_NONE
                isScaning = false
                mBluetoothAdapter?.stopLeScan(mLeScanCallback)
                tv_dfu.text = getString(R.string.dex_scan_fail)
            }
        }, 8000)
        tv_dfu.text = getString(R.string.dex_scaning)
    }

    /**
     * Ignores advertisers without a name and accepts only the DFU names for the current family.
     * Clearing isScaning first makes later advertisements and the timeout ignore this scan. The
     * callback blocks for 500 ms and then posts startDfuChecked 2 s later on the main thread. The
     * scan itself is stopped in startDfu.
     */
    private val mLeScanCallback: BluetoothAdapter.LeScanCallback by lazy {
        object : BluetoothAdapter.LeScanCallback{
         override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
             if(TextUtils.isEmpty(device.name))
                return
             Log.e(TAG,device.name)

             if(isRenraLin()){
                 if((device.name == BAND_DFU || device.name ==BAND_DFU_LITE) && isScaning){
                     isScaning = false
                     Thread.sleep(500)
                     mHandler.postDelayed({
                          startDfuChecked(device.name,device.address)
                     },2000)
                 }
             }else {
                 if ((device.name == DRUM_DFU || device.name == DRUM_DFU_LITE) && isScaning) {
                     isScaning = false
                     Thread.sleep(500)
                     mHandler.postDelayed({
                         startDfuChecked(device.name, device.address)
                     }, 2000)
                 }
            }
        }
        }
    }

    /**
     * Runs only after the version lookup succeeds, because the file name and URL depend on it. It
     * sets the state from the device type, which later selects the file format and the reconnect
     * address, then skips scanning and goes straight to the file for the device passed in the
     * intent.
     */
    private fun checkContinueDfu(){
        if(mDfuContinue && mDfuDevice != null){
            when (getDeviceType(mDfuDeviceType)) {
                DeviceType.AEROBANDONE -> {
                    mUpdateState = STATE.UPDATE_BAND
                }
                DeviceType.AEROBANDTWO -> {
                    mUpdateState = STATE.UPDATE_BAND
                }
                DeviceType.DRUMLEFT -> {
                    mUpdateState = STATE.UPDATE_LEFT
                }
                DeviceType.DRUMRIGHT -> {
                    mUpdateState = STATE.UPDATE_RIGHT
                }
                else -> {
                }
            }
            tv_dfu.visibility =  View.VISIBLE
            btn_start.text = getString(R.string.update_doing)
            startDfuChecked(mDfuDevice!!.name,mDfuDevice!!.address)
        }
    }

    /**
     * Maps the integer extra back to its enum, and any unmatched value becomes OTHERDEVICE.
     */
    internal fun getDeviceType( value: Int): DeviceType {
       return if(value == DeviceType.AEROBANDONE.type){
            DeviceType.AEROBANDONE
        }else if(value == DeviceType.AEROBANDTWO.type) {
           DeviceType.AEROBANDTWO
       }else if(value == DeviceType.DRUMLEFT.type){
            DeviceType.DRUMLEFT
        }else if(value == DeviceType.DRUMRIGHT.type) {
            DeviceType.DRUMRIGHT
       }else
            DeviceType.OTHERDEVICE
    }

    /**
     * The file name is the device-type prefix, the OS code and the server version, ending in .hex
     * for bands and .zip for drums. For example, a drum with version "123" gives "aerodrummer" +
     * OS code + "123.zip". A cached file is used directly. Otherwise the file is downloaded, and a
     * download failure resets the state and stops the scan.
     */
    internal fun startDfuChecked(deviceName:String,deviceAddress:String){
        val fileName = if(isRenraLin()){
            "${checkDeviceType}${checkDeviceOS}${newDfuVersion}.hex"
        }else{
            "${checkDeviceType}${checkDeviceOS}${newDfuVersion}.zip"
        }
        val file = File(Download.downloadPath,fileName)
        if(file.exists()){
            startDfu(deviceName,deviceAddress,file)
        }else{
            HttpClient.downloadFile(newDfuVersionUrl, fileName, object : DownloadCallBack {
                override fun onSuccess() {
                    if(file.exists())
                        startDfu(deviceName,deviceAddress,file)
                }

                override fun onFailure(e: String) {
                    mUpdateState = STATE.UPDATE_NONE
                    mBluetoothAdapter?.stopLeScan(mLeScanCallback)
                    T.shortShow(R.string.download_failed)
                }

                override fun onProcess(process: Float) {

                }
            })
        }
    }

    /**
     * Stops the scan before starting the transfer. A band update passes the file as an application
     * hex or bin image, while drums pass a zip package. Any exception from setup or start is
     * logged and reported instead of being thrown.
     */
    private fun startDfu(deviceName:String,deviceAddress:String,file: File){
        try {
            mBluetoothAdapter?.stopLeScan(mLeScanCallback)
            val starter = DfuServiceInitiator(deviceAddress)
                    .setDeviceName(deviceName)
                    .setKeepBond(false)
                    .setForeground(false)
            if(mUpdateState == STATE.UPDATE_BAND){
                starter.setBinOrHex(DfuBaseService.TYPE_APPLICATION,file.absolutePath)
            }else{
                starter.setZip(file.absolutePath)
            }
            starter.start(this,DfuService::class.java)
        }catch (e: Exception){
            Log.e("DfuActivity",e.message)
            CrashUtils.catchException(e)
        }
    }

    /**
     * Resolves a resource ID by name in the app's raw folder. Android's getIdentifier returns 0
     * when no such resource exists.
     */
    private fun getRawId(fileName: String):Int{
        return BaseApplication.instance.applicationContext.resources.getIdentifier(fileName, "raw", BaseApplication.instance.applicationContext.packageName)
    }

    /**
     * Lazy, so the same instance is registered in onCreate and unregistered in onDestroy.
     */
    private val mDfuProgressListener by lazy {
        object : DfuProgressListener {
        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            // Progress is drawn only while an update state is active.
            if(mUpdateState == STATE.UPDATE_BAND || mUpdateState == STATE.UPDATE_RIGHT || mUpdateState == STATE.UPDATE_LEFT){
                    pb_left_update.progress = percent
                    tv_left_update.text = "$percent%"
            }
        }

        override fun onDeviceDisconnecting(deviceAddress: String?) {
            Log.e(TAG,"设备断开连接中")
        }

        override fun onDeviceDisconnected(deviceAddress: String) {
            Log.e(TAG,"设备断开连接")
            tv_dfu.text = getString(R.string.dex_update_Disconnected)
        }

        override fun onDeviceConnected(deviceAddress: String) {
            Log.e(TAG,"设备已连接")
            tv_dfu.text = getString(R.string.dex_update_Connected)
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            Log.e(TAG,"升级开始中")
        }

        /**
         * Resetting to UPDATE_NONE lets the user close the screen or retry.
         */
        override fun onDfuAborted(deviceAddress: String) {
            Log.e(TAG,"升级取消")
            tv_dfu.text = getString(R.string.dex_update_Aborted)
            mUpdateState = STATE.UPDATE_NONE
        }

        /**
         * Shows success and reconnects to the saved address: by slot for bands, and by the cached
         * left or right address for drums. Setting UPDATE_FINISH afterwards makes the start button
         * close the screen and allows back.
         */
        override fun onDfuCompleted(deviceAddress: String) {
            Log.e(TAG,"升级完成")
            when (mUpdateState) {
                STATE.UPDATE_BAND -> {
                    img_left_result.setImageResource(R.drawable.dfu_success)
                    tv_dfu.text = getString(R.string.dex_update_success)
                    btn_start.text = getString(R.string.dex_update_success)
                    when (getDeviceType(mDfuDeviceType)) {
                        DeviceType.AEROBANDONE -> {
                            BLEManager.autoConnect(SPUtils.getAeroDevice(),
                                    DeviceType.AEROBANDONE)
                        }
                        DeviceType.AEROBANDTWO -> {
                            BLEManager.autoConnect(SPUtils.getAeroTwoDevice(),
                                    DeviceType.AEROBANDTWO)
                        }
                        else -> {
                        }
                    }
                }
                STATE.UPDATE_RIGHT -> {
                    img_left_result.setImageResource(R.drawable.dfu_success)
                    tv_dfu.text = getString(R.string.dex_update_success)
                    btn_start.text = getString(R.string.dex_update_success)
                    BLEManager.autoConnect( mConnectedDrumRightAddress, getDeviceType(mDfuDeviceType))
                }
                STATE.UPDATE_LEFT -> {
                    tv_dfu.text = getString(R.string.dex_update_success)
                    btn_start.text = getString(R.string.dex_update_success)
                    img_left_result.setImageResource(R.drawable.dfu_success)
                    BLEManager.autoConnect( mConnectedDrumLeftAddress, getDeviceType(mDfuDeviceType))
                }
                else -> {
                }
            }
            mUpdateState = STATE.UPDATE_FINISH
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            Log.e(TAG,"固件验证")
        }

        override fun onDfuProcessStarted(deviceAddress: String) {
            Log.e(TAG,"升级开始")
            tv_dfu.text = getString(R.string.dex_update_Started)
        }

        /**
         * Marks failure only if an update was active, then resets to UPDATE_NONE so a retry is
         * possible. A null message shows an empty toast.
         */
        override fun onError(address: String, error: Int, errorType: Int, msg: String?) {
            Log.e(TAG,msg)
            when (mUpdateState) {
                STATE.UPDATE_BAND, STATE.UPDATE_RIGHT, STATE.UPDATE_LEFT -> {
                    img_left_result.setImageResource(R.drawable.dfu_failed)
                }
                else -> {
                }
            }
            tv_dfu.text = getString(R.string.update_failed)
            mUpdateState = STATE.UPDATE_NONE
            T.shortShow(msg ?: "")
        }

        override fun onDeviceConnecting(deviceAddress: String) {
            Log.e(TAG,"设备正在连接...")
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
        }
        }
    }


    /**
     * Back is ignored while an update is in progress.
     */
    override fun onBackPressed() {
        if(mUpdateState == STATE.UPDATE_NONE || mUpdateState == STATE.UPDATE_FINISH)
            super.onBackPressed()
    }
    /**
     * Clears the DFU flag, stops a scan that is still running, and removes the progress listener
     * registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        BLEManager.setDeviceDFU(false)
        if(isScaning)
            mBluetoothAdapter?.stopLeScan(mLeScanCallback)
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener)
    }

    /**
     * The DFU_* keys name the intent extras. The *_DFU values are the advertising names that the
     * scan matches and that checkDeviceOS inspects.
     */
    companion object {
        private const val TAG = "DfuActivity"
        const val DFU_DEVICE = "DFU_DEVICE"
        const val DFU_CONTINUE = "DFU_CONTINUE"
        const val DFU_TYPE = "DFU_TYPE"
        private const val CHECK_DEVICE_DRUM = "aerodrummer"
        private const val CHECK_DEVICE_BAND = "aerodrummer"
        const val BAND_DFU = "Aero_DFU"
        const val BAND_DFU_LITE = "Aero_Ldf"
        const val DRUM_DFU = "PocketDrum-DFU"
        const val DRUM_DFU_LITE = "PocketDrum_lite-DFU"
    }
}
