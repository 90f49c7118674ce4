package com.renralin.aerodrumkit.activity

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpCallBack
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.UserBean
import com.renralin.aerodrum_base.net.request.VerifyType
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.R
import com.renralin.aerodrumkit.login.UserInfoJson
import com.renralin.testing.ApiStandIn
import com.renralin.testing.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun <T> await(call: (HttpCallBack<T>) -> Unit): T? {
        var result: T? = null
        var done = false
        call(object : HttpCallBack<T> {
            override fun onSuccess(data: T) { result = data; done = true }
            override fun onSuccess() { done = true }
            override fun onFailure(e: String) { done = true }
        })
        waitFor { done }
        return result
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun renameReachesServerAndLabel() {
        ApiStandIn.server
        val email = "main${System.nanoTime()}@example.org"
        await<Void> { HttpClient.emailVerifyCode(email, VerifyType.REGISTER_CODE, it) }
        await<Void> { HttpClient.emailRegister(email, "secret1", ApiStandIn.server.codeFor(email), it) }
        val user = await<UserBean> { HttpClient.emailLogin(email, "secret1", it) }!!
        UserInfo.userLogin(user.user_id, user.username, user.hint, user.token, user.head_uri)
        SPUtils.setUserInfo(Gson().toJson(UserInfoJson(user)))
        val activity = start().get()

        activity.findViewById<TextView>(R.id.tv_update_name).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_empty)))

        activity.findViewById<TextView>(R.id.tv_update_name).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Drummer")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val label = activity.findViewById<TextView>(R.id.tv_user_name)
        waitFor { label.text == "Drummer" }
        assertEquals("Drummer", label.text)
        assertEquals("Drummer", await<UserBean> { HttpClient.emailLogin(email, "secret1", it) }!!.username)
    }

    @Test
    fun drumVibrationSwitchWritesToTheDrum() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        BLEManager.connect(device, DeviceType.DRUMLEFT)
        val gatt = shadowOf(device).bluetoothGatts.last()
        val service = BluetoothGattService(uuid(1), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val tx = BluetoothGattCharacteristic(uuid(3), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(BluetoothGattCharacteristic(uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        service.addCharacteristic(tx)
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(tx)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        assertTrue(BLEManager.isDrumLeftConnected())
        val activity = start().get()

        // vibration and light start on; vibration off with light on is [0xB0, 0x01]
        activity.findViewById<CheckBox>(R.id.cb_drum_vibration).performClick()
        assertArrayEquals(byteArrayOf(0xB0.toByte(), 0x01), shadowOf(gatt).latestWrittenBytes)
        assertFalse(SPUtils.drumVector)
    }

    private fun uuid(n: Int) = UUID.fromString("6E40000$n-B5A3-F393-E0A9-E50E24DCCA9E")

    @Test
    fun languageChangeRecreatesInChinese() {
        val controller = start()
        controller.get().findViewById<TextView>(R.id.tv_chinese).performClick()
        shadowOf(getMainLooper()).idle()
        val activity = controller.get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_chinese).isSelected)
        assertEquals("登录", activity.findViewById<TextView>(R.id.tv_Login).text)
        assertEquals("修改名字", activity.findViewById<TextView>(R.id.tv_update_name).text)
    }

    @Test
    fun olderVersionOffersTheUpdate() {
        ApiStandIn.server
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        val activity = start().get()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.version_update), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }
}
