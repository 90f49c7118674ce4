/*
 * Drives MainActivity under Robolectric through the rename, avatar, drum vibration, language and
 * update flows, and checks each result on screen and, where a server is involved, by logging in
 * again through HttpClient. Each test sets up the state the activity reads while it is created
 * before calling start(): a logged-in user, a connected drum, or a lowered package version.
 * Dialogs are reached through ShadowAlertDialog's latest dialog. Work that finishes later is
 * reached by idling the main looper or by polling with waitFor.
 */
package com.renralin.aerodrumkit.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.bluetooth.NusDevice
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.net.HttpClient
import com.renralin.aerodrum_base.net.bean.UserBean
import com.renralin.aerodrum_base.utils.UserInfo
import com.renralin.aerodrumkit.R
import com.renralin.testing.ApiStandIn
import com.renralin.testing.answer
import com.renralin.testing.registeredAndLoggedIn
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() runs create, start and resume, so the controller holds a visible activity; a test
     * that needs the recreated instance keeps the controller.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun renameReachesServerAndLabel() {
        // nanoTime makes the address new on each run, so registering it does not collide with an
        // account from an earlier test on the same server.
        val email = "main${System.nanoTime()}@example.org"
        val user = registeredAndLoggedIn(email)
        val activity = start().get()

        activity.findViewById<TextView>(R.id.tv_update_name).performClick()
        // Confirming with nothing typed only produces the empty-text toast; idling lets the posted
        // toast show before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.text_empty)))

        activity.findViewById<TextView>(R.id.tv_update_name).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("Drummer")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val label = activity.findViewById<TextView>(R.id.tv_user_name)
        // The label changes only after the server answers, so poll before asserting.
        waitFor { label.text == "Drummer" }
        assertEquals("Drummer", label.text)
        // A fresh login reads the stored user back, showing the new name reached the server and
        // the avatar URI was left unchanged.
        val again = answer<UserBean> { HttpClient.emailLogin(email, "secret1", it) }!!
        assertEquals("Drummer", again.username)
        assertEquals(user.head_uri, again.head_uri)
    }

    @Test
    fun avatarAsksForALoginThenComesFromTheAlbumAndKeepsTheName() {
        val activity = start().get()
        // With nobody logged in, the avatar tap only shows the login prompt.
        activity.icon_user_heard.performClick()
        assertEquals(activity.getString(R.string.user_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        val email = "avatar${System.nanoTime()}@example.org"
        registeredAndLoggedIn(email)
        activity.icon_user_heard.performClick()
        val album = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.intent.action.GET_CONTENT", album.action)
        // a download whose document id is no number goes on to the crop as well
        val docs = ProviderInfo().apply { authority = "com.android.providers.downloads.documents"; packageName = "com.android.providers.downloads"; name = "Docs" }
        // Registering a provider for the downloads authority lets DocumentsContract treat the
        // built URI as a document URI.
        shadowOf(activity.packageManager).addOrUpdateProvider(docs)
        shadowOf(activity.packageManager).addIntentFilterForProvider(ComponentName(docs.packageName, docs.name), IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        val download = DocumentsContract.buildDocumentUri(docs.authority, "raw:/storage/emulated/0/Download/a.jpg")
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, Intent().setData(download))
        assertEquals(download, shadowOf(activity).nextStartedActivityForResult.intent.data)
        val picked = File(activity.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(16)) }
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        // the crop app may write only a content URI that it is granted
        val output = crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(output, crop.clipData!!.getItemAt(0).uri)
        assertTrue(crop.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0 && output.scheme == "content")
        // The crop result is created as a file named by the output URI's last segment under the
        // external cache directory, before success is reported with no data.
        File(activity.externalCacheDir, output.lastPathSegment!!).writeBytes(ByteArray(16))
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)
        // The upload finishes asynchronously; success shows as a head URI containing an upload
        // path.
        assertTrue(waitFor { UserInfo.usetHeadUri.contains("upload/") })
        val again = answer<UserBean> { HttpClient.emailLogin(email, "secret1", it) }!!
        // The username is still the email from registration, so changing the avatar kept the name.
        assertEquals(email, again.username)
        assertEquals(UserInfo.usetHeadUri, again.head_uri)
    }

    @Test
    fun drumVibrationSwitchWritesToTheDrum() {
        // The drum is connected and accepted before the activity is created, so the vibration
        // switch has a connected left drum to write to.
        val drum = NusDevice("00:11:22:33:44:55", "PocketDrum@Left")
        BLEManager.connect(drum.device, DeviceType.DRUMLEFT)
        drum.accept()
        assertTrue(BLEManager.isDrumLeftConnected())
        val activity = start().get()

        // vibration and light start on; vibration off with light on is [0xB0, 0x01]
        activity.findViewById<CheckBox>(R.id.cb_drum_vibration).performClick()
        assertArrayEquals(byteArrayOf(0xB0.toByte(), 0x01), drum.written)
        assertFalse(SPUtils.drumVector)
    }

    @Test
    fun languageChangeRecreatesInChinese() {
        // A language change recreates the activity, and controller.get() then returns the new
        // instance.
        val controller = start()
        val first = controller.get()
        assertTrue(first.mPopupWindow!!.isShowing) // the first run's guide
        first.findViewById<TextView>(R.id.tv_chinese).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(first.mPopupWindow!!.isShowing)
        val activity = controller.get()
        assertTrue(activity.findViewById<TextView>(R.id.tv_chinese).isSelected)
        assertEquals("登录", activity.findViewById<TextView>(R.id.tv_Login).text)
        assertEquals("修改名字", activity.findViewById<TextView>(R.id.tv_update_name).text)
    }

    @Test
    fun olderVersionOffersTheUpdate() {
        // Reading ApiStandIn.server runs its initialization before the activity starts its version
        // check.
        ApiStandIn.server
        val app = RuntimeEnvironment.getApplication()
        // Lowering the installed versionName below the server's version makes the update dialog
        // appear.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        val activity = start().get()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.version_update), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        // Confirming the dialog starts a VIEW intent to fetch the update outside the app.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }
}
