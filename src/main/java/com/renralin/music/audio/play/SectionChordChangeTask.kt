/*
 * Calls the chord-change listener, if set, with the current and next names the refs hold at run
 * time.
 */
package com.renralin.music.audio.play

import kotlin.jvm.internal.Ref

class SectionChordChangeTask(private val controller: MasterPlayer.SectionController, private val current: Ref.ObjectRef<String>, private val next: Ref.ObjectRef<String>) : () -> Unit {
    override fun invoke() {
        controller.masterPlayer.onChordChangeListener?.invoke(current.element, next.element)
    }
}
