/*
 * Plays one chord only if no other play holds isPlay: compareAndSet claims the flag, and it is
 * cleared after playChord.
 */
package com.renralin.music.audio.play

class SectionUartTask(private val controller: MasterPlayer.SectionController, private val playType: Int, private val force: Int) : () -> Unit {
    override fun invoke() {
        synchronized(controller.isPlay) {
            if (controller.isPlay.compareAndSet(false, true)) {
                controller.playChord(playType, force)
                controller.isPlay.set(false)
            }
        }
    }
}
