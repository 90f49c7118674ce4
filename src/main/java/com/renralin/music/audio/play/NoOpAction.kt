/*
 * A shared zero-argument action whose invoke does nothing.
 */
package com.renralin.music.audio.play

object NoOpAction : Function0<Unit> {
    override fun invoke() {

    }
}
