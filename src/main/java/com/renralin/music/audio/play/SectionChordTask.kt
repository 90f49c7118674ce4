/*
 * Plays the player's current chord: looks it up by name, parses its chord info into sounds, logs
 * them and plays them through ChordPlay.
 */
package com.renralin.music.audio.play

import android.util.Log
import com.renralin.aerodrum_base.database.ChordService
import com.renralin.music.audio.model.ChordParser

class SectionChordTask(private val controller: MasterPlayer.SectionController, private val force: Int) : () -> Unit {
    override fun invoke() {
        // If no chord matches the name, an empty string is parsed.
        val sounds = ChordParser.parse(
            ChordService.getChordByName(controller.masterPlayer.mCurrentChord)?.chordInfo ?: ""
        )
        Log.d(MasterPlayer.TAG, sounds.toString())
        // The play strength comes from getForceStrength applied to force.
        ChordPlay.instance
            .play(sounds, true, force = controller.getForceStrength(force))
    }
}
