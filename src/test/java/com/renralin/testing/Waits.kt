package com.renralin.testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Every 20 ms runs what the main looper holds (advancing its clock by stepMillis when given) until
 * done() or millis have passed; answers done(). HTTP replies and background work reach the screens
 * through the main looper.
 */
fun waitFor(millis: Long = 5000, stepMillis: Long = 0, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        if (stepMillis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        else shadowOf(Looper.getMainLooper()).idle()
    }
    return done()
}

/** Waits on data, running what is posted but drawing nothing, then lets the screen lay out. */
fun waitThenLayOut(done: () -> Boolean) {
    waitFor(done = done)
    Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}
