/*
 * Sets up the app process. After the base setup, it initializes the guitar and player modules,
 * configures the playback library with play records, and registers a receiver for headset plug
 * broadcasts. Each headset broadcast after the first reloads the drum audio from the saved drum
 * source and shows a toast. The hasFirstBroadcast flag on the application is what skips that first
 * broadcast.
 */
package com.renralin.aerodrumkit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.CrashUtils
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.GuitarApplication
import com.renralin.aeroplayer.LatencyPlayer
import com.renralin.aeroplayer.PlayerApplication
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.config.PlayerLibrary
import com.kk.taurus.playerbase.record.PlayRecordManager

class AeroApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        GuitarApplication.init()
        PlayerApplication.init()
        initPlayerConfig(this)
        initEarReceiver()
    }

    private fun initPlayerConfig(context: Context) {
        // Any exception thrown during playback setup is passed to CrashUtils, so onCreate still
        // goes on to register the receiver.
        try {
            PlayerConfig.setUseDefaultNetworkEventProducer(true)
            PlayerLibrary.init(this)
            PlayerConfig.playRecord(true)
            // Play records are kept for at most 100 entries.
            val recordConfig = PlayRecordManager.RecordConfig.Builder()
                    .setMaxRecordCount(100)
                    .build()
            PlayRecordManager.setRecordConfig(recordConfig)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }

    private val headsetPlugFilter = IntentFilter(Intent.ACTION_HEADSET_PLUG)

    private fun initEarReceiver() {
        registerReceiver(headsetPlugReceiver, headsetPlugFilter)
    }

    private val headsetPlugReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the
                        // current headset state at once. That first delivery only sets the flag,
                        // and later plug or unplug events reload the audio.
                        if (hasFirstBroadcast) {
                            LatencyPlayer.reloadAudio(SPUtils.drumSource)
                            T.longShow(R.string.drum_source)
                        } else {
                            hasFirstBroadcast = true
                        }
                    }
                } catch (e: Exception) {
                    CrashUtils.catchException(e)
                }

            }
        }
    }

    /**
     * Stays false until the first headset broadcast arrives, then remains true.
     */
    private var hasFirstBroadcast: Boolean = false
}
