/*
 * Factory function that builds the thread pool used to run playback tasks.
 */
package com.renralin.music.audio.play

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ExecutorInitializer : () -> ThreadPoolExecutor {
    override fun invoke(): ThreadPoolExecutor {
        // One core thread and at most four; the SynchronousQueue holds no tasks, and extra idle
        // threads end after five minutes.
        return ThreadPoolExecutor(
            1,
            4,
            5L,
            TimeUnit.MINUTES,
            SynchronousQueue<Runnable>()
        )
    }
}
