/*
 * Plays a song assembled from four parsed files (chord score, piano score, drum score and lyrics)
 * in one of two modes. In audition mode a background task plays each chord with its piano notes.
 * In UART mode each incoming play event is matched against the expected chord and then advanced,
 * jumped, repeated or shown as an error. start() must finish first: it parses the files on the
 * executor, loads the players, builds mChordOrderList and selects section 1. The inner
 * SectionController holds the playback cursor shared by the worker tasks and posts every view
 * change to the main thread through uiThread. The isPause and isClickPause flags let pause, mode
 * changes and reset end the running loops.
 */
package com.renralin.music.audio.play

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.renralin.aerodrum_base.utils.Download
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.bluetooth.UartPlayStatus
import com.renralin.aerodrum_guitar.bluetooth.checkedUartType
import com.renralin.aerodrum_guitar.master.SectionView
import com.renralin.music.audio.model.ChordScore
import com.renralin.music.audio.model.ChordScoreParser
import com.renralin.music.audio.model.MusicLyrics
import com.renralin.music.audio.model.MusicLyricsParser
import com.renralin.music.audio.model.MusicScore
import com.renralin.music.audio.model.MusicScoreParser
import com.renralin.music.audio.model.SoundItem
import com.renralin.music.audio.play.MasterPlayerSetting.PlayMode
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every view update is sent to both mSectionView and mExtraSectionView, so the two views always
 * show the same section, chord and position.
 */
class MasterPlayer(internal val mSectionView: SectionView, val mExtraSectionView: SectionView) {

    /**
     * A cached pool hands each asyncTask an idle or new thread, so tasks that re-queue themselves
     * (playAudition, playUartDrum, playUartRhythm) never block one another. After stop() shuts it
     * down, asyncTask catches the rejection and returns false.
     */
    private val mExecutor by lazy { Executors.newCachedThreadPool() }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The lateinit scores are assigned only inside start()'s task. Reading them earlier, for
     * example through setSection or mDurationWidth, throws UninitializedPropertyAccessException.
     */
    internal lateinit var mChordScore: ChordScore
    private lateinit var mPianoScore: MusicScore
    private lateinit var mDrumScore: MusicScore
    internal lateinit var mMusicLyrics: MusicLyrics

    internal val mSectionController by lazy { SectionController() }
    val mPlayerSetting by lazy { MasterPlayerSetting() }
    /**
     * This lazy value reads mChordScore, so its first use must come after the chord score is
     * parsed; start() first uses it when parsing the lyrics, right after the chord score.
     */
    val mDurationWidth by lazy {
        MusicHeaderUtils.getWidthByType(mChordScore.scoreHeader.type)
    }

    internal var onChordChangeListener: ((currentChord: String, nextChord: String) -> Unit)? = null
    internal var onChordHighListener: ((chordName: String) -> Unit)? = null

    private var musicPath: String = ""
    private var musicName: String = ""

    /**
     * The song-wide sequence of chord changes, built once in start().
     * SectionController.chordOrderIndex points into it, and the current and next chord shown come
     * from it.
     */
    internal val mChordOrderList = arrayListOf<ChordOrderItem>()
    /**
     * This is the chord last reported through setChordName. While it is empty, getUartPlayStatus
     * returns EMPTY_TYPE, so UART input plays nothing.
     */
    internal var mCurrentChord = ""

    /**
     * isPause tells the playing loops to stop. isClickPause records a pause made through pause(),
     * so the delayed restart in setPlayMode does not resume over it.
     */
    internal val isPause = AtomicBoolean(false)
    internal val isClickPause = AtomicBoolean(false)

    // The latest loop of each kind. One that a quick pause and resume left asleep ends when it
    // wakes, rather than playing on beside the new one.
    @Volatile internal var mDrumLoop: SectionDrumLoop? = null
    @Volatile internal var mRhythmLoop: SectionRhythmLoop? = null
    @Volatile internal var mAuditionTask: SectionAuditionTask? = null

    private val rhythmSounds by lazy { MusicHeaderUtils.getRhythmSounds() }
    internal val rhythmScore by lazy { MusicHeaderUtils.getRhythmList(mChordScore.scoreHeader.type) }
    /**
     * A score duration d becomes a sleep of d / 4 * unitDuration. With whole-number division,
     * durations 4 to 7 give the same wait; for example, 6 / 4 * 250 gives 250, not 375.
     */
    internal val unitDuration by lazy {
        MusicHeaderUtils.durationTime(mChordScore.scoreHeader.type, mChordScore.scoreHeader.bpm)
    }

    internal val mPianoPlay by lazy(PianoPlayInitializer)
    internal val mDrumPlay by lazy(DrumPlayInitializer)
    internal val mRhythmPlay by lazy(RhythmPlayInitializer)

    /**
     * The default name equals DEFAULT_CHORD.
     */
    data class ChordOrderItem(
        val name: String = "#",
        val type: Int = 0
    )

    /**
     * This must be called before start(); the path is taken relative to Download.masterSongPath,
     * and the name gets each file suffix from the companion object.
     */
    fun initMusic(path: String, name: String) {
        musicPath = "${Download.masterSongPath}/$path"
        musicName = name
    }

    /**
     * The return value only says whether the task was queued. The listener runs on the executor
     * thread in all three branches. If a parser throws, the exception leaves the lambda before any
     * listener call, so the listener is not invoked.
     */
    fun start(listener: (() -> Unit)?): Boolean {
        return asyncTask({
            mChordScore = ChordScoreParser.parse(musicPath, "$musicName$CHORD_SCORE_SUFFIX")
            mPianoScore = MusicScoreParser.parse(musicPath, "$musicName$PIANO_SCORE_SUFFIX")
            mDrumScore = MusicScoreParser.parse(musicPath, "$musicName$DRUM_SCORE_SUFFIX")
            mMusicLyrics = MusicLyricsParser.parse(
                musicPath,
                "$musicName$MUSIC_LYRIC_SUFFIX",
                mDurationWidth
            )
            // The chord, piano and lyrics files must have the same number of rows, and none may be
            // empty. The drum score is not checked here.
            when {
                mChordScore.rows.size != mPianoScore.rows.size ||
                        mChordScore.rows.size != mMusicLyrics.items.size ||
                        mChordScore.rows.isEmpty() ||
                        mPianoScore.rows.isEmpty() ||
                        mMusicLyrics.items.isEmpty() -> {
                    T.shortShow(R.string.score_error)
                    listener?.invoke()
                }
                mChordScore.chordSet.contains("Fingerstyle") ||
                        mChordScore.chordSet.contains("") -> {
                    T.shortShow(R.string.score_finger)
                    listener?.invoke()
                }
                else -> {
                    // Each player is started before its sounds are loaded.
                    ChordPlay.instance.start()
                    ChordPlay.instance.load(mChordScore.chordSounds.toList())

                    mPianoPlay.start()
                    mPianoPlay.load(mPianoScore.sounds.toList(), {})
                    mDrumPlay.start()
                    mDrumPlay.load(mDrumScore.sounds.toList())
                    mRhythmPlay.start()
                    mRhythmPlay.load(rhythmSounds)

                    // Section keys are assumed to run from 1 to the row count: a missing key is
                    // skipped, and a key above the count is never visited. chordName carries over
                    // between sections, but each section's first item is always added. For
                    // sections [C,C,G] and [G,Am] the list becomes C, G, G, Am.
                    val maxIndex = mChordScore.rows.size
                    var chordName = ""
                    for (i in 1..maxIndex) {
                        if (mChordScore.rows.containsKey(i)) {
                            if (mChordScore.rows[i]!!.isNotEmpty()) {
                                chordName = mChordScore.rows[i]!![0].chordName
                                mChordOrderList.add(
                                    ChordOrderItem(
                                        chordName,
                                        mChordScore.rows[i]!![0].type
                                    )
                                )
                            }
                            for (sound in mChordScore.rows[i]!!) {
                                if (chordName != sound.chordName) {
                                    chordName = sound.chordName
                                    mChordOrderList.add(
                                        ChordOrderItem(
                                            chordName,
                                            sound.type
                                        )
                                    )
                                }
                            }
                        }
                    }

                    mSectionView.setDurationWidth(mDurationWidth)
                    mExtraSectionView.setDurationWidth(mDurationWidth)

                    // setSection(1) sets chordOrderIndex to -1, and its updateNextChordView call
                    // moves it to 0, the first entry.
                    mSectionController.setSection(1)

                    // The listener is held back 600 ms on the worker thread after loading.
                    Thread.sleep(600)
                    listener?.invoke()
                }
            }
        }, null)
    }

    fun setChordName(chordName: String) {
        mCurrentChord = chordName
    }

    fun playUartToggle(playType: Int, force: Int) {
        mSectionController.playUart(playType, force)
    }

    /**
     * isPause is set at once, so the running loops stop at their next check. Handler() binds to
     * the calling thread's Looper, so this must be called from a looper thread. After 500 ms the
     * mode is switched and section 1 is reloaded. Playback resumes unless the user paused. Any
     * mode value other than AUDITION_PLAY selects UART_PLAY.
     */
    fun setPlayMode(mode: Int) {
        isPause.set(true)
        if (mode == PlayMode.AUDITION_PLAY.value) {

            Handler().postDelayed({
                mPlayerSetting.playMode = PlayMode.AUDITION_PLAY
                mSectionController.setSection(1)
                if (!isClickPause.get()) {
                    resume()
                }
            }, 500)
        } else {
            isPause.set(true)

            Handler().postDelayed({
                mPlayerSetting.playMode = PlayMode.UART_PLAY
                mSectionController.setSection(1)
                if (!isClickPause.get()) {
                    resume()
                }
            }, 500)
        }
    }

    /**
     * Each loop runs only when its setting is on, and the new loop is stored as the latest of its
     * kind.
     */
    fun playUartAccompany() {
        //点亮伴奏
        if (mPlayerSetting.drumOpen) {
            //点亮鼓手
            asyncTask(SectionDrumLoop(mSectionController).also { mDrumLoop = it }, null)
        }
        if (mPlayerSetting.rhythmOpen) {
            //点亮节奏
            asyncTask(SectionRhythmLoop(mSectionController).also { mRhythmLoop = it }, null)
        }
    }

    fun setUpDownTone(tone: Int, listener: (() -> Unit)?) {
        asyncTask(UpDownToneAction(this, tone, listener), null)
    }

    fun setChordChangeListener(listener: ((currentChord: String, nextChord: String) -> Unit)) {
        this.onChordChangeListener = listener
    }

    fun setChordHighListener(listener: ((chordName: String) -> Unit)) {
        onChordHighListener = listener
    }

    /**
     * Both flags are cleared before any loop starts, because the loops exit at once while isPause
     * is set. The audition task runs only in audition mode.
     */
    fun resume() {
        isClickPause.set(false)
        isPause.set(false)
        playUartAccompany()
        if (mPlayerSetting.playMode == PlayMode.AUDITION_PLAY) {
            asyncTask(SectionAuditionTask(mSectionController).also { mAuditionTask = it }, null)
        }
    }

    /**
     * Nothing is silenced here. Each loop stops at its next isPause check, and playUart ignores
     * input while paused.
     */
    fun pause() {
        isClickPause.set(true)
        isPause.set(true)
    }

    /**
     * The four players are stopped before the executor shuts down. A shut-down executor still runs
     * tasks already queued, but every later asyncTask call returns false, so resume and playUart
     * have no effect afterwards.
     */
    fun stop() {
        ChordPlay.instance.stop()
        mPianoPlay.stop()
        mDrumPlay.stop()
        mRhythmPlay.stop()
        mExecutor.shutdown()
    }

    /**
     * In audition mode the restart waits 500 ms on the main looper so the running task can see
     * isPause and end. UART mode resets at once and clears mCurrentChord, so input stays
     * EMPTY_TYPE until setChordName is called again.
     */
    fun reset() {
        isPause.set(true)
        if (mPlayerSetting.playMode == PlayMode.AUDITION_PLAY) {
            Handler(Looper.getMainLooper()).postDelayed({
                mSectionController.setSection(1)
                isPause.set(false)
                playUartAccompany()
                asyncTask(SectionAuditionTask(mSectionController).also { mAuditionTask = it }, null)
            }, 500)
        } else {
            mCurrentChord = ""
            mSectionController.setSection(1)
            isPause.set(false)
        }
    }

    /**
     * Returns false only when the executor refuses the task, for example after stop() has shut it
     * down. True means the task was queued, not that it succeeded. With a null errorRunnable, an
     * exception thrown inside the task is only printed.
     */
    private fun asyncTask(runnable: () -> Unit, errorRunnable: ((e: Exception) -> Unit)?): Boolean {
        try {
            mExecutor.execute(AsyncTaskRunnable(runnable, errorRunnable))
        } catch (e: Exception) {
            errorRunnable?.invoke(e)
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * A null runnable is replaced by NoOpAction, so a task is always posted.
     */
    private fun uiThread(runnable: (() -> Unit)?) {
        mainHandler.post(FunctionRunnable(runnable ?: NoOpAction))
    }

    /**
     * Holds the playback cursor: the section, the position in its rows and the place in
     * mChordOrderList. The cursor fields are plain vars changed from executor threads; for UART
     * input only isPlay keeps two playChord runs from overlapping.
     */
    inner class SectionController {

        val masterPlayer get() = this@MasterPlayer

        internal val isPlay = AtomicBoolean(false)
        internal var selectionIndex = AtomicInteger(1)
        /**
         * chordIndex is the index in chordRow of the next chord to play. chordDuration and
         * pianoDuration are running totals for the section, in score duration units.
         */
        internal var chordIndex = 0
        internal var chordDuration = 0
        internal var pianoIndex = 0
        internal var pianoDuration = 0
        internal var playDuration = 0

        internal var chordRow = listOf<SoundItem>()
        internal var pianoRow = listOf<SoundItem>()
        internal var drumRow = listOf<SoundItem>()
        internal var lyricsRow = ""

        /**
         * -1 means no entry yet; each updateNextChordView call moves it forward by one.
         */
        internal var chordOrderIndex = -1
        /**
         * isSameChord is true when the current and next order entries share their first character.
         * isSameLoop becomes true once a repeat has been accepted in that state and is cleared on
         * every advance.
         */
        private var isSameChord = false
        private var isSameLoop = false

        /**
         * If any source lacks the requested section, only selectionIndex changes: the rows and the
         * cursor stay as they were. The drum row is always row 1 of the drum score, so one pattern
         * serves every section.
         */
        fun setSection(selection: Int) {
            selectionIndex.set(selection)
            if (mChordScore.rows.containsKey(selection) &&
                mPianoScore.rows.containsKey(selection) &&
                mDrumScore.rows.containsKey(1) &&
                mMusicLyrics.items.containsKey(selection)
            ) {
                chordRow = mChordScore.rows[selection] ?: listOf()
                pianoRow = mPianoScore.rows[selection] ?: listOf()
                drumRow = mDrumScore.rows[1] ?: listOf()
                lyricsRow = mMusicLyrics.items[selection] ?: ""

                setSectionView(selection)

                chordIndex = 0
                chordDuration = 0
                pianoIndex = 0
                pianoDuration = 0
                playDuration = 0

                // Only section 1 restarts the chord order; later sections carry on through the
                // song-wide list.
                if (selection == 1) chordOrderIndex = -1

                // Each section change advances the order by one, which matches start() adding
                // every section's first chord as its own entry.
                updateNextChordView()
            }
        }

        private fun setSectionView(selectSection: Int) {
            uiThread {
                mSectionView.setSelection(selectSection)
                mExtraSectionView.setSelection(selectSection)

                mSectionView.setRawChordItems(chordRow)
                mExtraSectionView.setRawChordItems(chordRow)

                mSectionView.setLyrics(lyricsRow)
                mExtraSectionView.setLyrics(lyricsRow)
            }
        }

        fun getSelectionIndex() = selectionIndex.get()

        /**
         * Nothing happens when the last entry is already current. For the order C, Cm both names
         * begin with 'C', so isSameChord becomes true and "#" is shown as the next chord. For C, G
         * the next chord shown is G. On the last entry the next chord is "#".
         */
        internal fun updateNextChordView() {
            if (chordOrderIndex < mChordOrderList.size - 1) {
                chordOrderIndex++
                if (mPlayerSetting.playMode == PlayMode.AUDITION_PLAY) {
                    uiThread {
                        onChordHighListener?.invoke(mChordOrderList[chordOrderIndex].name)
                    }
                }
                var currentChord = mChordOrderList[chordOrderIndex].name
                var nextChord = when (chordOrderIndex < mChordOrderList.size - 1) {
                    true -> mChordOrderList[chordOrderIndex + 1].name
                    false -> DEFAULT_CHORD
                }
                if (currentChord.first() == nextChord.first()) {
                    isSameChord = true
                    nextChord = DEFAULT_CHORD
                } else {
                    isSameChord = false
                }
                isSameLoop = false

                uiThread {
                    mSectionView.setCurrentChord(currentChord)
                    mExtraSectionView.setCurrentChord(currentChord)

                    mSectionView.setNextChord(nextChord)
                    mExtraSectionView.setNextChord(nextChord)
                    onChordChangeListener?.invoke(currentChord, nextChord)
                }
            }
        }

        /**
         * Each task plays one chord and its piano notes, then queues the next task. Example: a
         * chord of 8 with piano items 4 and 4 plays both notes and sleeps after each. With only
         * one piano item of 4, it waits another (8 - 4) / 4 * unitDuration to fill the chord.
         */
        fun playAudition() {
            asyncTask({
                //先播放和弦
                val chordItem = chordRow[chordIndex]
                ChordPlay.instance
                    .play(UpDownToneUtils.getNewSounds(chordItem, mPlayerSetting.upDownTone), true)
                chordDuration += chordItem.duration
                //和弦时长内依次播放单音
                while (pianoIndex < pianoRow.size && pianoDuration < chordDuration) {
                    val pianoItem = pianoRow[pianoIndex]
                    mPianoPlay.play(
                        UpDownToneUtils.getNewSounds(pianoItem, mPlayerSetting.upDownTone)
                    )
                    updateSectionViewByDuration(pianoDuration)
                    Thread.sleep(pianoItem.duration / 4 * unitDuration)
                    pianoDuration += pianoItem.duration
                    pianoIndex++
                }
                if (pianoDuration < chordDuration) {
                    Thread.sleep((chordDuration - pianoDuration) / 4 * unitDuration)
                    pianoDuration = chordDuration
                }
                chordIndex++
                //判断是否达到小节最大index
                if (chordIndex >= chordRow.size) {
                    setSection(selectionIndex.get() + 1)
                } else if (chordRow[chordIndex].chordName != mChordOrderList[chordOrderIndex].name) {
                    updateNextChordView()
                }
                if (!isPause.get() && chordIndex < chordRow.size) {
                    playAudition()
                }
            }, null)
        }

        internal fun updateSectionViewByDuration(duration: Int) {
            uiThread {
                mSectionView.setXByTime(duration)
                mExtraSectionView.setXByTime(duration)
            }
        }

        fun playUart(playType: Int, force: Int) {
            // Input that arrives while a chord is still sounding, or while playback is paused, is
            // dropped, not queued. The flag is taken before the task is queued, so a second input
            // at once is dropped too.
            if (!isPause.get() && isPlay.compareAndSet(false, true)) {
                // isPlay is cleared only after playChord returns, and that is after its sleep, so
                // new input is accepted only once the chord's duration has passed.
                asyncTask({
                    playChord(playType, force)
                    isPlay.set(false)
                }, { ex ->
                    ex.printStackTrace()
                    isPlay.set(false)
                })
            }
        }

        /**
         * Every branch that plays a chord plays the item at chordIndex, moves chordIndex on, then
         * sleeps for that item's duration. An item whose sounds are empty or begin with "0" is not
         * waited on: playChord works out the status again and plays the following item straight
         * away.
         */
        internal fun playChord(playType: Int, force: Int) {
            when (getUartPlayStatus(playType)) {
                //错误
                UartPlayStatus.ERROR_TYPE -> {
                    uiThread {
                        mSectionView.setChordError(force)
                        mExtraSectionView.setChordError(force)
                    }
                }
                //普通
                UartPlayStatus.NEXT_TYPE -> {
                    // The cursor is shown at the end of the chord being played, as
                    // updateSectionViewByIndex includes that item's duration.
                    updateSectionViewByIndex(chordIndex)

                    val sounds =
                        UpDownToneUtils.getNewSounds(chordRow[chordIndex], mPlayerSetting.upDownTone)
                    Log.d(TAG, sounds.toString())
                    ChordPlay.instance
                        .play(sounds, true, force = getForceStrength(force))
                    chordIndex++
                    if (isSameChord && !isSameLoop) {
                        if (chordIndex >= chordRow.size ||
                            chordRow[chordIndex].chordName != mChordOrderList[chordOrderIndex].name
                        ) {
                            updateChordView()
                        }
                    }
                    if (sounds.isEmpty() || sounds[0] == "0") {
                        playChord(playType, force)
                    } else {
                        // chordIndex was already incremented, so the item just played is at
                        // chordIndex - 1.
                        Thread.sleep((chordRow[chordIndex - 1].duration / 4) * unitDuration)
                    }
                }
                //跳转
                UartPlayStatus.JUMP_TYPE -> {
                    // The row is searched forward for the next order entry. If it is not found,
                    // the result is chordRow.size, and that goes to the next section, as does an
                    // accepted repeat in the same-chord state. After setSection, chordIndex is 0
                    // and the section's first item plays.
                    chordIndex = getNextChordIndex(mChordOrderList[chordOrderIndex + 1].name)
                    if (chordIndex >= chordRow.size ||
                        (isSameChord && isSameLoop)
                    ) {
                        setSection(selectionIndex.get() + 1)
                    } else {
                        updateNextChordView()
                    }
                    updateSectionViewByIndex(chordIndex)

                    val sounds =
                        UpDownToneUtils.getNewSounds(chordRow[chordIndex], mPlayerSetting.upDownTone)
                    Log.d(TAG, sounds.toString())
                    ChordPlay.instance
                        .play(sounds, true, force = getForceStrength(force))
                    chordIndex++
                    if (isSameChord && !isSameLoop) {
                        if (chordIndex >= chordRow.size ||
                            chordRow[chordIndex].chordName != mChordOrderList[chordOrderIndex].name
                        ) {
                            updateChordView()
                        }
                    }
                    if (sounds.isEmpty() || sounds[0] == "0") {
                        playChord(playType, force)
                    } else {
                        Thread.sleep((chordRow[chordIndex - 1].duration / 4) * unitDuration)
                    }
                }
                //重复
                UartPlayStatus.LOOP_TYPE -> {
                    // This rewinds to the first item of the current chord's run. Row [G,C,C] at
                    // chordIndex 3 with name C returns 1; row [C,C,G] at chordIndex 2 with name C
                    // returns 0.
                    chordIndex = getCurChordIndex(mChordOrderList[chordOrderIndex].name)
                    updateSectionViewByIndex(chordIndex)

                    val sounds =
                        UpDownToneUtils.getNewSounds(chordRow[chordIndex], mPlayerSetting.upDownTone)
                    Log.d(TAG, sounds.toString())
                    //重复添加都不需要强度了，否则影响节奏
                    ChordPlay.instance.play(sounds, true)
                    chordIndex++
                    if (isSameChord && !isSameLoop) {
                        if (chordIndex >= chordRow.size ||
                            chordRow[chordIndex].chordName != mChordOrderList[chordOrderIndex].name
                        ) {
                            updateChordView()
                        }
                    }
                    if (sounds.isEmpty() || sounds[0] == "0") {
                        playChord(playType, force)
                    } else {
                        Thread.sleep((chordRow[chordIndex - 1].duration / 4) * unitDuration)
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Unlike updateNextChordView, this keeps chordOrderIndex where it is. In the same-chord
         * state the current chord is shown as "#". On the last entry nothing is shown.
         */
        private fun updateChordView() {
            if (chordOrderIndex < mChordOrderList.size - 1) {
                var currentChord = mChordOrderList[chordOrderIndex].name
                var nextChord = when (chordOrderIndex < mChordOrderList.size - 1) {
                    true -> mChordOrderList[chordOrderIndex + 1].name
                    false -> DEFAULT_CHORD
                }
                if (isSameChord) {
                    currentChord = DEFAULT_CHORD
                }
                uiThread {
                    mSectionView.setCurrentChord(currentChord)
                    mExtraSectionView.setCurrentChord(currentChord)

                    mSectionView.setNextChord(nextChord)
                    mExtraSectionView.setNextChord(nextChord)
                    onChordChangeListener?.invoke(currentChord, nextChord)
                }
            }
        }

        /**
         * When the strength setting is off, every chord plays at a fixed 50.
         */
        internal fun getForceStrength(force: Int) = if (mPlayerSetting.strengthOpen) force else 50

        /**
         * The checks run in order, and the first match wins. Empty input returns EMPTY. In the
         * same-chord state with "#" reported, the repeat is handled. Otherwise the chord under the
         * cursor gives NEXT or JUMP, then the next order entry gives JUMP. The current entry gives
         * LOOP once the cursor has moved off it. Any other real chord gives ERROR. Each match also
         * needs checkedUartType to accept the type. Example: order C, G, row [C,C,G], chordIndex
         * 2, input G: the cursor shows G, which is not order entry C, so the result is JUMP.
         */
        private fun getUartPlayStatus(playType: Int): UartPlayStatus {
            if (mCurrentChord.isEmpty()) return UartPlayStatus.EMPTY_TYPE
            //如果是重复的则直接取现在的 否则取下一个
            if (isSameChord && mCurrentChord == DEFAULT_CHORD) {
                if (isSameLoop && chordIndex < chordRow.size) {
                    if (checkedUartType(chordRow[chordIndex].type, playType))
                        return UartPlayStatus.NEXT_TYPE
                } else {
                    val loopType = if (chordOrderIndex < mChordOrderList.size)
                        mChordOrderList[chordOrderIndex].type else 0
                    if (checkedUartType(loopType, playType)) {
                        isSameLoop = true
                        return UartPlayStatus.LOOP_TYPE
                    }
                }
            }
            val cursorName: String
            val cursorType: Int
            // Past the row's end, the cursor looks at the next section's first item, or at a
            // default SoundItem when that section is missing or empty.
            if (chordIndex >= chordRow.size) {
                val nextRow = mChordScore.rows[selectionIndex.get() + 1]
                val nextItem = if (!nextRow.isNullOrEmpty()) nextRow[0] else SoundItem()
                cursorName = nextItem.chordName
                cursorType = nextItem.type
            } else {
                cursorName = chordRow[chordIndex].chordName
                cursorType = chordRow[chordIndex].type
            }
            //1 优先看是否需要跳转
            if (!isSameLoop && cursorName != DEFAULT_CHORD &&
                mCurrentChord == cursorName && checkedUartType(cursorType, playType)) {
                return when {
                    chordIndex < chordRow.size && cursorName == mChordOrderList[chordOrderIndex].name -> {
                        UartPlayStatus.NEXT_TYPE
                    }
                    else -> UartPlayStatus.JUMP_TYPE
                }
            }
            // Past the last order entry, the next chord is "#" with type 0, which the check below
            // skips.
            val nextChordName = if (chordOrderIndex < mChordOrderList.size - 1)
                mChordOrderList[chordOrderIndex + 1].name else DEFAULT_CHORD
            val nextType = if (chordOrderIndex < mChordOrderList.size - 1)
                mChordOrderList[chordOrderIndex + 1].type else 0
            if ((!isSameChord || isSameLoop) && nextChordName != DEFAULT_CHORD &&
                mCurrentChord == nextChordName && checkedUartType(nextType, playType)) {
                return UartPlayStatus.JUMP_TYPE
            }
            val chordName = if (chordOrderIndex < mChordOrderList.size) mChordOrderList[chordOrderIndex].name else DEFAULT_CHORD
            val curType = if (chordOrderIndex < mChordOrderList.size) mChordOrderList[chordOrderIndex].type else 0
            if (!isSameChord && cursorName != chordName &&
                cursorName != DEFAULT_CHORD && chordName != DEFAULT_CHORD &&
                mCurrentChord == chordName && checkedUartType(curType, playType)
            ) return UartPlayStatus.LOOP_TYPE
            //不是空的肯定不是同一个
            if (mCurrentChord != chordName &&
                mCurrentChord != nextChordName && mCurrentChord != DEFAULT_CHORD) {
                return UartPlayStatus.ERROR_TYPE
            }
            return UartPlayStatus.EMPTY_TYPE
        }

        //从当前位置向后查找该和弦的索引
        private fun getNextChordIndex(chordName: String): Int {
            for (i in chordIndex until chordRow.size) {
                if (chordRow[i].chordName == chordName) return i
            }
            return chordRow.size
        }

        //向前查找该和弦的起始索引
        private fun getCurChordIndex(chordName: String): Int {
            for (i in chordIndex - 1 downTo 0) {
                if (chordRow[i].chordName != chordName) return i + 1
            }
            return 0
        }

        /**
         * The sum includes the item at the index, so it marks the end of that chord. For durations
         * [4,4,8], index 1 gives 8. A negative index gives 0.
         */
        private fun updateSectionViewByIndex(chordIndex: Int) {
            var duration = 0
            if (chordIndex >= 0) {
                for (i in 0..chordIndex) {
                    duration += chordRow[i].duration
                }
            }
            uiThread {
                mSectionView.setXByTime(duration)
                mExtraSectionView.setXByTime(duration)
            }
        }

        /**
         * One pass plays the whole drum row, checking isPause before each sound, so a pause takes
         * effect within one sound's delay. After each pass it queues itself again; an empty row
         * ends the loop.
         */
        fun playUartDrum() {
            asyncTask({
                //按时长依次播放当前的鼓点
                for (drumSound in drumRow) {
                    if (isPause.get()) return@asyncTask
                    val delays = drumSound.duration / 4 * unitDuration
                    mDrumPlay.play(drumSound.sounds)
                    Thread.sleep(delays)
                }
                if (!isPause.get() && drumRow.isNotEmpty()) {
                    playUartDrum()
                }
            }, null)
        }

        /**
         * This works like playUartDrum, but uses the fixed rhythm pattern for the score's header
         * type in place of a drum row.
         */
        fun playUartRhythm() {
            asyncTask({
                for (rhythmSound in rhythmScore) {
                    if (isPause.get()) return@asyncTask
                    val delays = rhythmSound.duration / 4 * unitDuration
                    mRhythmPlay.play(rhythmSound.sounds)
                    Thread.sleep(delays)
                }
                if (!isPause.get() && rhythmScore.isNotEmpty()) {
                    playUartRhythm()
                }
            }, null)
        }
    }

    companion object {
        internal const val TAG = "MasterPlayer"
        /**
         * "#" stands for no chord, both in the display and in every chord comparison; it is also
         * ChordOrderItem's default name.
         */
        const val DEFAULT_CHORD = "#"
        /**
         * start() appends each suffix to musicName to find that file in musicPath.
         */
        private const val CHORD_SCORE_SUFFIX = ".ffjchord"
        private const val PIANO_SCORE_SUFFIX = ".jp"
        private const val DRUM_SCORE_SUFFIX = ".drum"
        private const val MUSIC_LYRIC_SUFFIX = ".txt"
    }
}
