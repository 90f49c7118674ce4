/*
 * Forwards the current and next chord names, read from the refs when run, to the chord-change
 * listener if set.
 */
package com.renralin.music.audio.play

import kotlin.jvm.internal.Ref

class SectionChordChangeNextTask(private val controller: MasterPlayer.SectionController, private val current: Ref.ObjectRef<String>, private val next: Ref.ObjectRef<String>) : () -> Unit {
    override fun invoke() {
        controller.masterPlayer.onChordChangeListener?.invoke(current.element, next.element)
    }
}
