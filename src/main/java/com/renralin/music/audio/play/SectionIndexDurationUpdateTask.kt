/*
 * Reads the shared int ref when run and passes one less than its value to the section view.
 */
package com.renralin.music.audio.play

import kotlin.jvm.internal.Ref

class SectionIndexDurationUpdateTask(private val controller: MasterPlayer.SectionController, private val duration: Ref.IntRef) : () -> Unit {
    override fun invoke() {
        controller.masterPlayer.mSectionView.updateSectionDuration(duration.element - 1)
    }
}
