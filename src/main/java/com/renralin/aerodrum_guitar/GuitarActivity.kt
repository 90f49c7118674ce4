/*
 * Shows the guitar menu screen. onCreate inflates the layout, wires the back button and two tiles
 * that open FreedomActivity and MasterSongsActivity, then calls ChordPlay.instance.init(). Each
 * time the screen resumes, it writes a guitar command to both band device types over BLE. On
 * destroy, it ends the "Guitar" stat event.
 */
package com.renralin.aerodrum_guitar

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.bluetooth.BLEInstructions
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.DeviceType
import com.renralin.aerodrum_base.utils.StatUtils
import com.renralin.aerodrum_guitar.freedom.FreedomActivity
import com.renralin.aerodrum_guitar.master.MasterSongsActivity
import com.renralin.music.audio.play.ChordPlay

class GuitarActivity : BaseFullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guitar)
        initView()
        ChordPlay.instance.init()
    }

    fun initView(){
        findViewById<TextView>(R.id.tv_title).text=resources.getString(R.string.advanced_title)
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
        findViewById<FrameLayout>(R.id.fl_freedom).setOnClickListener { startActivity(Intent(this,FreedomActivity::class.java)) }
        findViewById<FrameLayout>(R.id.fl_chord_play).setOnClickListener { startActivity(Intent(this,MasterSongsActivity::class.java)) }
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume rather than onCreate, so coming back from either sub-screen sends
        // the two-byte SEND_DEVICE, DEVICE_GUITAR payload again to each device type.
        BLEManager.writeRXCharacteristic(DeviceType.AEROBANDONE, byteArrayOf(BLEInstructions.SEND_DEVICE, BLEInstructions.DEVICE_GUITAR))
        BLEManager.writeRXCharacteristic(DeviceType.AEROBANDTWO, byteArrayOf(BLEInstructions.SEND_DEVICE, BLEInstructions.DEVICE_GUITAR))
    }

    override fun onDestroy() {
        super.onDestroy()
        StatUtils.onEventEnd("Guitar")
    }
}
