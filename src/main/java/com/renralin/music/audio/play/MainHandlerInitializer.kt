/*
 * Factory function for a Handler that posts work to the main thread's looper.
 */
package com.renralin.music.audio.play

import android.os.Handler
import android.os.Looper

object MainHandlerInitializer : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
