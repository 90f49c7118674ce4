/*
 * Wraps a no-argument Kotlin lambda as a Runnable that calls it.
 */
package com.renralin.music.audio.play

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}
