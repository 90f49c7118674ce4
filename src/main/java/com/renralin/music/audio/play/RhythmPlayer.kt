/*
 * Turns input events into sounds for the current chord and an optional rhythm pattern, sending
 * each sound list to the shared ChordPlay and stepping rhythmView along the pattern. Callers load
 * sounds through initChords and start, choose a chord with setChord and a pattern with setRhythm,
 * and then feed events to uartToggle. uartToggle ignores events while isPlaying or ChordPlay's own
 * isPlay is true.
 */
package com.renralin.music.audio.play

import com.renralin.aerodrum_guitar.bluetooth.UartType
import com.renralin.aerodrum_guitar.bluetooth.checkedUartType
import com.renralin.aerodrum_guitar.freedom.RhythmView
import com.renralin.music.audio.model.Chord
import com.renralin.music.audio.model.ChordParser
import com.renralin.music.audio.model.RhythmItem
import com.renralin.music.audio.model.RhythmParser
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class RhythmPlayer(private val rhythmView: RhythmView) : IRhythmPlayer {

    private val isPlaying = AtomicBoolean(false)
    private var chords = listOf<Chord>()
    private var mRhythmItems: List<RhythmItem>? = null
    private var mCurrentChordSounds: List<String>? = null
    /**
     * Position of the last rhythm item played; -1 means the next event looks at item 0.
     */
    private var mRhythmIndex = -1

    override fun initChords(chords: ArrayList<Chord>) {
        this.chords = chords
    }

    override fun uartToggle(playType: Int) {
        if (!canPlay()) return
        // A null chord, or one whose info parses to no sounds, turns every event into a no-op.
        if (!(mCurrentChordSounds?.isNotEmpty() ?: false)) return
        if (mRhythmItems != null && mCurrentChordSounds != null) {
            playRhythm(playType)
        } else if (mRhythmItems == null && mCurrentChordSounds != null) {
            playChord(playType)
        }
    }

    private fun canPlay(): Boolean {
        return !isPlaying.get() && !ChordPlay.instance.isPlay()
    }

    override fun playChord(chord: Chord) {
        isPlaying.set(true)
        ChordPlay.instance.play(ChordParser.parse(chord.info), true, 5L)
        isPlaying.set(false)
    }

    override fun playChord(playType: Int) {
        isPlaying.set(true)
        if (mCurrentChordSounds?.isNotEmpty() ?: false) {
            ChordPlay.instance.play(mCurrentChordSounds!!, getPlayOrder(playType), 5L)
        }
        isPlaying.set(false)
    }

    override fun playRhythm(playType: Int) {
        isPlaying.set(true)
        // The next item is consumed only when checkedUartType accepts its type for playType;
        // otherwise the index stays and that item waits for a matching event.
        if (checkedUartType(
                mRhythmItems!![(mRhythmIndex + 1) % mRhythmItems!!.size].type,
                playType
            )
        ) {
            // Wraps around the pattern: with 4 items, after index 3 comes (3 + 1) % 4 = 0.
            mRhythmIndex = (mRhythmIndex + 1) % mRhythmItems!!.size
            val chordIds = mRhythmItems!![mRhythmIndex].chordIds

            val playChords = mutableListOf<String>().apply {
                chordIds.forEach { chordId ->
                    val stringNumber = chordId / 100
                    // The hundreds digit picks the sound. For example, 305 gives 3 and adds the
                    // third current sound if the chord has at least three. 500-range ids add the
                    // last sound, 700-range ids are added as their own text, and ids whose digit
                    // exceeds the chord's sound count add nothing.
                    when {
                        stringNumber == 7 -> {
                            add("$chordId")
                        }
                        stringNumber == 5 -> {
                            add(mCurrentChordSounds!!.last())
                        }
                        mCurrentChordSounds!!.size >= stringNumber -> {
                            add(mCurrentChordSounds!![stringNumber - 1])
                        }
                    }
                }
            }
            ChordPlay.instance.play(playChords, getPlayOrder(playType), 5L)
            rhythmView.nextSelect()
        }
        isPlaying.set(false)
    }

    /**
     * True only for UART_UP, UART_TOGGLE and UART_SKILL; the result is passed to ChordPlay.play as
     * its second argument.
     */
    private fun getPlayOrder(playType: Int) =
        playType == UartType.UART_UP.value || playType == UartType.UART_TOGGLE.value
                || playType == UartType.UART_SKILL.value

    override fun start(listener: (() -> Unit)?) {
        ChordPlay.instance.start()
        ChordPlay.instance.load(mutableListOf<String>().apply {
            chords.forEach {
                addAll(ChordParser.parse(it.info))
            }
        }, listener)
    }

    override fun setChord(chord: Chord?) {
        mCurrentChordSounds = if (chord != null) {
            ChordParser.parse(chord.info)
        } else null
    }

    override fun setRhythm(rhythmInfo: String) {
        mRhythmItems = RhythmParser.parse(rhythmInfo)
        if (mRhythmItems?.isNotEmpty() ?: false) {
            rhythmView.setRhythmItems(mRhythmItems!!)
            loadSkillChords(mRhythmItems!!)
        } else {
            // An empty parse is stored as null, so uartToggle falls back to playChord.
            mRhythmItems = null
            rhythmView.setNoneRhythm()
        }
        // Any new pattern, empty or not, restarts at item 0 on the next event.
        mRhythmIndex = -1
    }

    private fun loadSkillChords(rhythms: List<RhythmItem>) {
        val skillChords = mutableListOf<String>()
        rhythms.forEach {
            it.chordIds.forEach { chordId ->
                if (chordId / 100 == 7) {
                    skillChords.add("$chordId")
                }
            }
        }
        if (skillChords.isNotEmpty()) {
            ChordPlay.instance.load(skillChords, null)
        }
    }

    override fun resume() {
        isPlaying.set(false)
    }

    override fun pause() {
        // Holding isPlaying true makes canPlay fail, so uartToggle ignores events until resume is
        // called.
        isPlaying.set(true)
    }

    override fun stop() {
        ChordPlay.instance.stop()
    }

    companion object {
        private const val TAG = "RhythmPlayer"
    }
}
