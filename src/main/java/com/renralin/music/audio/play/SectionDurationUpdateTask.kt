/*
 * Passes a fixed duration to the section view's updateSectionDuration when run.
 */
package com.renralin.music.audio.play

class SectionDurationUpdateTask(private val controller: MasterPlayer.SectionController, private val duration: Int) : () -> Unit {
    override fun invoke() {
        controller.masterPlayer.mSectionView.updateSectionDuration(duration)
    }
}
