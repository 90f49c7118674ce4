/*
 * Transposes the player's chord score by a tone offset while playback is paused. It first converts
 * and loads the current section and the next two. In that load's callback it loads every section,
 * then after 500 ms calls the listener and resumes unless the user paused.
 */
package com.renralin.music.audio.play

import android.os.Handler
import com.renralin.music.audio.model.SoundItem

internal class UpDownToneAction(
    private val player: MasterPlayer,
    private val tone: Int,
    private val listener: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // Playback stays paused until the delayed callback resumes it.
        player.isPause.set(true)
        val nearbyRows = HashMap<Int, List<SoundItem>>()
        val rows = player.mChordScore.rows
        // 当前小节及其后两小节
        for (section in player.mSectionController.selectionIndex.get()..player.mSectionController.selectionIndex.get() + 2) {
            if (rows.containsKey(section)) {
                nearbyRows[section] = rows[section]!!
            }
        }
        val nearbySounds = UpDownToneUtils.getToggleSounds(nearbyRows).map {
            UpDownToneUtils.run {
                it.getNewLoadSounds(tone)
            }
        }

        val allSounds = UpDownToneUtils.getToggleSounds(rows).map {
            UpDownToneUtils.run {
                it.getNewLoadSounds(tone)
            }
        }
        ChordPlay.instance.load(nearbySounds) {
            ChordPlay.instance.load(allSounds) {}
            //延时 0.5s
            Handler().postDelayed({
                listener?.invoke()
                if (!player.isClickPause.get()) {
                    player.resume()
                }
            }, 500)

        }
        UpDownToneUtils.getRealChords(player.mChordScore.chordSet, tone)

    }
}
