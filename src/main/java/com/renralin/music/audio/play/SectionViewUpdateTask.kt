/*
 * Fills the main section view with the selected row's arrows and the controller's lyrics, and the
 * extra view with the next row and its lyrics.
 */
package com.renralin.music.audio.play

import com.renralin.aerodrum_guitar.master.SectionView

class SectionViewUpdateTask(private val controller: MasterPlayer.SectionController, private val selectSection: Int) : () -> Unit {
    override fun invoke() {
        // If the row is null, the safe call skips map and null is passed to the view.
        controller.masterPlayer.mSectionView.setMusicSection(controller.masterPlayer.mChordScore.rows[selectSection]?.map {
            SectionView.ArrowText(it.type, it.chordName, it.duration, it.sounds)
        }, controller.lyricsRow)

        // The last row has no next section, so the extra view is cleared with null and an empty
        // string.
        if (selectSection < controller.masterPlayer.mChordScore.rows.size - 1) {
            controller.masterPlayer.mExtraSectionView.setMusicSection(controller.masterPlayer.mChordScore.rows[selectSection + 1]?.map {
                SectionView.ArrowText(it.type, it.chordName, it.duration, it.sounds)
            }, controller.masterPlayer.mMusicLyrics.items[selectSection + 1]!!)
        } else {
            controller.masterPlayer.mExtraSectionView.setMusicSection(null, "")
        }
    }
}
