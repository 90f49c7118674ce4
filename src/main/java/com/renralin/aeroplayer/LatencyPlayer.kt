/*
 * Wraps native audio functions, catching exceptions from each call and passing them to CrashUtils
 * instead of letting them propagate. PlayerApplication calls setDefaultParams before loadAudio.
 * Loading runs on CommenExecutor with the application's AssetManager and a directory. reloadAudio
 * starts a new load only after a successful stop, and playAudio triggers a sound by name.
 */
package com.renralin.aeroplayer

import android.content.res.AssetManager
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.utils.CommenExecutor
import com.renralin.aerodrum_base.utils.CrashUtils

object LatencyPlayer {
    fun setDefaultParams(sampleRate: Int, framesPerBurst: Int) {
        try {
            setDefaultStreamValuesJNI(sampleRate, framesPerBurst)
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun loadAudio(audioDir: String) {
        try {
            // The try covers only handing the task to the executor, so an exception thrown later
            // inside onStartJNI on that thread is not caught here.
            CommenExecutor.excute {
                onStartJNI(BaseApplication.instance.assets, audioDir)
            }
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun stopAudio(): Boolean {
        try {
            return onStopJNI()
        } catch (e: Exception) {
            CrashUtils.catchException(e)
        }
        // Reached only when the native stop threw, so callers cannot tell that case apart from a
        // stop that returned false.
        return false
    }

    fun reloadAudio(audioDir: String) {
        try {
            val isStop = onStopJNI()
            // When the native stop reports false, no new load is started for the given directory.
            if (isStop) {
                CommenExecutor.excute {
                    onStartJNI(BaseApplication.instance.assets, audioDir)
                }
            }
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    fun playAudio(audioName: String) {
        try {
            soundPlayJNI(audioName)
        } catch (e: java.lang.Exception) {
            CrashUtils.catchException(e)
        }
    }

    external fun setDefaultStreamValuesJNI(defaultSampleRate: Int, defaultFramesPerBurst: Int)

    external fun onStartJNI(assetManager: AssetManager, source: String)

    external fun onStopJNI(): Boolean

    external fun soundPlayJNI(fileName: String)

    external fun getCurrentOutputLatencyMillisJNI(): Double
}
