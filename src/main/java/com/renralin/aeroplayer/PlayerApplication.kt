/*
 * Loads the native library, then configures LatencyPlayer from the device's reported output sample
 * rate and buffer size. It then starts loading the drum source saved in SPUtils.
 */
package com.renralin.aeroplayer

import android.content.Context
import android.media.AudioManager
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.CrashUtils

object PlayerApplication {

    fun init() {
        try {
            // Must run before any external function in LatencyPlayer is called, since those bind
            // to this library.
            System.loadLibrary("native-lib")
            val audioManager = BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            // getProperty returns text such as "48000". A null or non-numeric value throws here,
            // and the catch then skips all remaining setup.
            val sampleRate = sampleRateStr.toInt()
            val framesPerBufferStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
            val framesPerBuffer = framesPerBufferStr.toInt()
            LatencyPlayer.setDefaultParams(sampleRate, framesPerBuffer)
            LatencyPlayer.loadAudio(SPUtils.drumSource)
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
    }
}
