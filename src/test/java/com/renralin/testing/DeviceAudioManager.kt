package com.renralin.testing

import android.media.AudioManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager

/**
 * Robolectric's AudioManager with the output properties that a device always reports (registered for
 * every test and the start command in robolectric.properties), so PlayerApplication loads the saved
 * drum set at start as it does on a device.
 */
@Implements(AudioManager::class)
class DeviceAudioManager : ShadowAudioManager() {
    @Implementation
    protected fun getProperty(key: String): String? = when (key) {
        AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE -> "48000"
        AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER -> "192"
        else -> null
    }
}
