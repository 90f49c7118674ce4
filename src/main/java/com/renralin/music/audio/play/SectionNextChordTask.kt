/*
 * Sends the chord name at the controller's chord order index to onChordHighListener, if one is
 * set.
 */
package com.renralin.music.audio.play

class SectionNextChordTask(private val controller: MasterPlayer.SectionController) : () -> Unit {
    override fun invoke() {
        controller.masterPlayer.onChordHighListener?.invoke(
            controller.masterPlayer.mChordOrderList[controller.chordOrderIndex].name
        )
    }
}
