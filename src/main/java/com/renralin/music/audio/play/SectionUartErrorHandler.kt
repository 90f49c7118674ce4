/*
 * Clears the controller's isPlay flag when a task fails, so later plays can proceed.
 */
package com.renralin.music.audio.play

class SectionUartErrorHandler(private val controller: MasterPlayer.SectionController) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        controller.isPlay.set(false)
    }
}
