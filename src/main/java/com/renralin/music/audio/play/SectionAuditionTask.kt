/*
 * Steps playback through the score one time unit at a time, starting from the controller's
 * selected section. At each unit it sounds the chord and the piano note whose start times match
 * playDuration, refreshes the section view, sleeps for about one unit and advances playDuration.
 * The position and cursors it reads and writes live on the shared controller. The run stops when
 * the player is paused or when a different task is stored in mAuditionTask.
 */
package com.renralin.music.audio.play

import android.util.Log

class SectionAuditionTask(private val controller: MasterPlayer.SectionController) : () -> Unit {
    override fun invoke() {
        val startIndex = controller.selectionIndex.get()
        val lastIndex = controller.masterPlayer.mChordScore.rows.size
        // Plays the sections from the selected one on, one time unit per step
        for (i in startIndex..lastIndex) {
            // Runs until the section's width is reached; the identity check against mAuditionTask
            // lets a newer task stop this one.
            while (controller.playDuration < controller.masterPlayer.mDurationWidth
                && !controller.masterPlayer.isPause.get() && controller.masterPlayer.mAuditionTask === this
            ) {
                // chordDuration holds the start unit of the next chord, and each played chord
                // moves it forward by its own duration; with durations 4 and 2 from 0, chords
                // start at units 0, 4 and 6.
                if (controller.playDuration == controller.chordDuration
                    && controller.chordRow.size > controller.chordIndex
                ) {
                    // The next-chord view is updated only when this chord's name differs from the
                    // current entry in the chord order list.
                    if (controller.chordRow[controller.chordIndex].chordName
                        != controller.masterPlayer.mChordOrderList[controller.chordOrderIndex].name
                    ) {
                        controller.updateNextChordView()
                    }
                    val sounds = UpDownToneUtils.getNewSounds(
                        controller.chordRow[controller.chordIndex],
                        controller.masterPlayer.mPlayerSetting.upDownTone
                    )
                    Log.d(MasterPlayer.TAG, sounds.toString())
                    ChordPlay.instance.play(sounds, true)
                    controller.chordDuration += controller.chordRow[controller.chordIndex].duration
                    controller.chordIndex++
                }

                // Piano notes follow the same scheme, with pianoDuration as the next note's start
                // unit.
                if (controller.playDuration == controller.pianoDuration
                    && controller.pianoRow.size > controller.pianoIndex
                ) {
                    controller.masterPlayer.mPianoPlay.play(
                        controller.pianoRow[controller.pianoIndex].sounds,
                        true
                    )
                    controller.pianoDuration += controller.pianoRow[controller.pianoIndex].duration
                    controller.pianoIndex++
                }

                controller.updateSectionViewByDuration(controller.playDuration)

                // One pass lasts about one unit only if the work above takes about 2 ms, since the
                // sleep is unitDuration minus 2.
                Thread.sleep(controller.masterPlayer.unitDuration - 2)
                controller.playDuration++
            }
            // A pause or a newer run ends the whole run; otherwise the next section is selected
            // before the loop continues.
            if (controller.masterPlayer.isPause.get() || controller.masterPlayer.mAuditionTask !== this) {
                break
            } else {
                controller.setSection(controller.selectionIndex.get() + 1)
            }
        }
    }
}
