/*
 * Applies the same guarded wrapper pattern as LatencyPlayer to a different set of native
 * functions. Defaults here are a channel count and a sample rate. Loading also runs on
 * CommenExecutor, and reloadAudio unloads first and reloads only when the unload succeeds.
 */
package com.renralin.aeroplayer

import android.content.res.AssetManager
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.utils.CommenExecutor
import com.renralin.aerodrum_base.utils.CrashUtils

object LowLatencyPlayer {
    fun setDefaultParams(numChannels: Int, sampleRate: Int) {
        try {
            setDefaultAudioParameter(numChannels, sampleRate)
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun loadAudio(audioDir: String) {
        try {
            CommenExecutor.excute {
                // The Boolean returned by loadAudioSource is discarded, so the caller never learns
                // whether loading succeeded.
                loadAudioSource(BaseApplication.instance.assets, audioDir)
            }
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun stopAudio(): Boolean {
        try {
            return unloadAudioSource()
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
        // Reached only when the native unload threw, which looks the same to callers as a failed
        // unload.
        return false
    }

    fun reloadAudio(audioDir: String) {
        try {
            val isStop = unloadAudioSource()
            if (isStop) {
                CommenExecutor.excute {
                    loadAudioSource(BaseApplication.instance.assets, audioDir)
                }
            }
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * Named play because playAudio is already the native function's name in this object.
     */
    fun play(audioName: String) {
        try {
            playAudio(audioName)
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    /**
     * These parameters are declared nullable, but every call in this object passes non-null
     * values.
     */
    external fun loadAudioSource(assetManager: AssetManager?, audioDir: String?): Boolean
    external fun setDefaultAudioParameter(numChannels: Int, sampleRate: Int)
    external fun playAudio(audioName: String?)
    external fun unloadAudioSource(): Boolean
}
