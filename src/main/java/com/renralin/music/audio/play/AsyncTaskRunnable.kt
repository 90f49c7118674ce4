/*
 * Wraps a block as a Runnable that passes any thrown Exception to the optional error callback,
 * then prints its trace.
 */
package com.renralin.music.audio.play

class AsyncTaskRunnable(
    private val runnable: () -> Unit,
    private val error: ((Exception) -> Unit)?
) : Runnable {
    override fun run() {
        try {
            runnable.invoke()
        } catch (e: Exception) {
            error?.invoke(e)
            e.printStackTrace()
        }
    }
}
