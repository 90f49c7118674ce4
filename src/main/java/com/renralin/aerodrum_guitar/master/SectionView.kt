/*
 * Draws one section of a song as a strip across the view's width: an optional row of chord names,
 * a row of stroke arrows, and the lyrics, each placed at its offset in duration units from the
 * section start. Callers pass in chord items and lyrics, then move a playback position forward
 * with updateSectionDuration or setXByTime. Items whose start offset is at or before that position
 * switch from the normal to the selected color. onDraw resets the baseline and draws the rows in
 * order, each row moving mLineSize down for the next. A status line and a timed red flash for
 * wrong strokes are painted on top.
 */
package com.renralin.aerodrum_guitar.master

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.bluetooth.UartType
import com.renralin.music.audio.model.SoundItem

class SectionView : View {

    data class ArrowText(
        val type: Int,
        val chordName: String,
        val duration: Int,
        val sounds: List<String>
    )

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        /**
         * Defaults are set first so they hold when no attributes are given; any styled attributes
         * then override them.
         */
        mTextSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            DEFAULT_SIZE, resources.displayMetrics
        )
        mNormalColor = Color.WHITE
        mSelectColor = Color.YELLOW


        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionView)
            mTextSize = typedArray.getDimension(
                R.styleable.SectionView_textSize,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    DEFAULT_SIZE, resources.displayMetrics
                )
            )
            mNormalColor = typedArray.getColor(
                R.styleable.SectionView_normalColor,
                Color.WHITE
            )
            mSelectColor = typedArray.getColor(
                R.styleable.SectionView_selectColor,
                Color.YELLOW
            )
            mShowChord = typedArray.getBoolean(R.styleable.SectionView_showChord, false)
        }

        /**
         * A position of -1 sits below every offset (offsets start at 0), so nothing is highlighted
         * until a position arrives.
         */
        mLyricsText = ""
        mSectionDuration = -1
        mDurationLength = DURATION_LENGTH
    }

    private fun getPaint(textSize: Float, textColor: Int, textScale: Float): Paint {
        return Paint().apply {
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 2f
            style = Paint.Style.FILL
            isLinearText = true
            color = textColor
            setTextSize(textSize * textScale)
            typeface = Typeface.MONOSPACE
        }
    }

    private var mTextSize: Float = 0f
    /**
     * Running text baseline, reset at the start of each onDraw and pushed down by each row drawn.
     */
    private var mLineSize: Float = 0f
    /**
     * Pixels per duration unit, cached on first access with the width and mDurationLength of that
     * moment. For example, a width of 640 with 64 units gives 10 px per unit.
     */
    private val mUnitWidth: Float by lazy {
        width.toFloat() / mDurationLength
    }
    /**
     * Sizes arrows against the fixed 64-unit scale, while their positions use mUnitWidth, which
     * follows mDurationLength.
     */
    private val mTextUnitWidth: Float by lazy {
        width.toFloat() / DURATION_LENGTH
    }

    private val whiteUp: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_white_up)
    }
    private val whiteDown: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_white_down)
    }
    private val whitePoint: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_other)
    }
    private val whiteSkill: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.img_arrow_toggle_down_select)
    }
    private val colorUp: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_yellow_up)
    }
    private val colorDown: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_yellow_down)
    }
    private val colorPoint: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_other2)
    }
    private val colorSkill: Bitmap by lazy {
        BitmapFactory.decodeResource(this.resources, R.drawable.arrow_yellow_skill_down)
    }
    private val normalPaint: Paint by lazy {
        getPaint(mTextSize, mNormalColor, 1f)
    }
    private val smallPaint: Paint by lazy {
        getPaint(mTextSize, mNormalColor, 0.5f)
    }
    private val selectPaint: Paint by lazy {
        getPaint(mTextSize, mSelectColor, 1f)
    }
    private var mArrowTexts: List<ArrowText>? = null
    private lateinit var mLyricsText: String

    private var mNormalColor: Int
    private var mSelectColor: Int
    private var mShowChord: Boolean = false
    private var mSectionDuration: Int
    /**
     * How many duration units span the view's width; it also bounds the positions
     * updateSectionDuration accepts.
     */
    private var mDurationLength: Int

    fun setDurationWidth(durationWidth: Int) {
        mDurationLength = durationWidth
    }

    /**
     * Replaces the section's content and clears the highlight, because the old position means
     * nothing for new content.
     */
    fun setMusicSection(arrowTexts: List<ArrowText>?, lyricsText: String) {
        mArrowTexts = arrowTexts
        mLyricsText = lyricsText
        mSectionDuration = -1
        postInvalidate()
    }

    fun updateSectionDuration(duration: Int) {
        // Only 0 through mDurationLength - 1 is accepted; with 64 units, a duration of 64 or -1 is
        // ignored and leaves the current highlight as it is.
        if (duration in 0..(mDurationLength - 1)) {
            mSectionDuration = duration
            postInvalidate()

        }
    }

    private var mSelection = 0
    private var mCurrentChord = ""
    private var mNextChord = ""
    private var mErrorForce = 0
    private val clearError = Runnable {
        mErrorForce = 0
        invalidate()
    }

    /**
     * The section shown. A new section starts with no highlighted position.
     */
    fun setSelection(selection: Int) {
        mSelection = selection
        mSectionDuration = -1
        postInvalidate()
    }

    /**
     * The section's chord items, drawn as arrows (and chord names when showChord is set).
     */
    fun setRawChordItems(items: List<SoundItem>) {
        // Keeps the current lyrics and goes through setMusicSection, so the highlight is also
        // reset.
        setMusicSection(items.map { ArrowText(it.type, it.chordName, it.duration, it.sounds) }, mLyricsText)
    }

    fun setLyrics(lyrics: String) {
        mLyricsText = lyrics
        postInvalidate()
    }

    fun setCurrentChord(chord: String) {
        mCurrentChord = chord
        postInvalidate()
    }

    fun setNextChord(chord: String) {
        mNextChord = chord
        postInvalidate()
    }

    /**
     * Highlights up to a position given in duration units from the section start.
     */
    fun setXByTime(duration: Int) {
        updateSectionDuration(duration)
    }

    /**
     * Flashes the view red for ERROR_TIME ms after a wrong stroke; a harder stroke (force 1..50)
     * gives a stronger red, and a force of 0 or less counts as full.
     */
    fun setChordError(force: Int) {
        // Alpha is twice the force, so 1..50 gives 2..100 out of 255; any value outside 1..50,
        // including values above 50, is drawn as 50.
        mErrorForce = if (force in 1..50) force else 50
        invalidate()
        // Dropping the pending clear first means repeated errors restart the full ERROR_TIME
        // window rather than ending at the first one's deadline.
        removeCallbacks(clearError)
        postDelayed(clearError, ERROR_TIME)
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)
        // Row order sets the vertical layout: chord names, then arrows, then lyrics. With no arrow
        // items, the lyrics move up to the first line.
        mLineSize = mTextSize * 1.1f

        if (mArrowTexts.isNullOrEmpty()) {
            drawLyricsText(canvas)
        } else {
            drawChordText(canvas)
            drawArrowText(canvas)
            drawLyricsText(canvas)
        }
        // The section number and the current and next chord, at the top right.
        if (mCurrentChord.isNotEmpty()) {
            val state = "$mSelection  $mCurrentChord > $mNextChord"
            // Right-aligned by measuring the text, with a baseline equal to the small text size so
            // it sits against the top edge.
            canvas.drawText(state, width - smallPaint.measureText(state), smallPaint.textSize, smallPaint)
        }
        if (mErrorForce > 0) {
            canvas.drawColor(Color.argb(mErrorForce * 2, 255, 0, 0))
        }
    }

    private fun drawChordText(canvas: Canvas) {
        // The chord row appears only when showChord is set and the first item has a chord name;
        // otherwise no line space is taken.
        if (mArrowTexts!![0].chordName.isNotEmpty() && this.mShowChord) {
            var byteCount = 0f
            var chordNameOld = ""
            for (arrowText in mArrowTexts!!) {
                // A name is drawn only where it changes. For example, items C, C, G lasting 4
                // units each draw C at offset 0 and G at offset 8.
                if (arrowText.chordName != chordNameOld) {
                    chordNameOld = arrowText.chordName
                    // Strict comparison: an item starting exactly at the current position is
                    // already highlighted. With a position of 8, offsets 0, 4 and 8 are selected
                    // and 12 is not.
                    if (byteCount > mSectionDuration) {
                        canvas.drawText(chordNameOld, mUnitWidth * byteCount, mLineSize, normalPaint)
                    } else {
                        canvas.drawText(chordNameOld, mUnitWidth * byteCount, mLineSize, selectPaint)
                    }
                }
                byteCount += arrowText.duration.toFloat()
            }

            mLineSize += mTextSize * 1.3f
        }
    }

    private fun drawArrowText(canvas: Canvas) {
        var byteCount = 0f
        for (arrowText in mArrowTexts!!) {
            val rect = getRectF(byteCount, arrowText.type)
            // An item with no sounds, or whose first sound is "0", draws no arrow but still
            // advances the offset.
            if (arrowText.sounds.isNotEmpty() && arrowText.sounds[0] != "0") {
                if (arrowText.type == UartType.UART_UP.value) {
                    if (byteCount > mSectionDuration) {
                        canvas.drawBitmap(whiteUp, null, rect, normalPaint)
                    } else {
                        canvas.drawBitmap(colorUp, null, rect, normalPaint)
                    }
                } else if (arrowText.type == UartType.UART_DOWN.value) {
                    if (byteCount > mSectionDuration) {
                        canvas.drawBitmap(whiteDown, null, rect, normalPaint)
                    } else {
                        canvas.drawBitmap(colorDown, null, rect, normalPaint)
                    }
                } else if (arrowText.type == UartType.UART_SKILL.value) {
                    if (byteCount > mSectionDuration) {
                        canvas.drawBitmap(whiteSkill, null, rect, normalPaint)
                    } else {
                        canvas.drawBitmap(colorSkill, null, rect, normalPaint)
                    }
                } else {
                    if (byteCount > mSectionDuration) {
                        canvas.drawBitmap(whitePoint, null, rect, normalPaint)
                    } else {
                        canvas.drawBitmap(colorPoint, null, rect, normalPaint)
                    }
                }
            }
            byteCount += arrowText.duration.toFloat()
        }
        mLineSize += mTextSize * 1.1f
    }

    private fun getRectF(indexCount: Float, type: Int): RectF {
        return RectF().apply {
            // The arrow box ends on the current baseline and is 4 text units tall. At 10 px per
            // unit it is 40 px high and 35 px wide, 40 px for toggle or 15 px for skill.
            top = mLineSize - 4 * mTextUnitWidth
            left = mUnitWidth * indexCount
            right = if (type == UartType.UART_TOGGLE.value) {
                left + 4 * mTextUnitWidth
            } else if (type == UartType.UART_SKILL.value) {
                left + 1.5f * mTextUnitWidth
            }
            else {
                left + 3.5f * mTextUnitWidth
            }
            bottom = mLineSize
        }
    }

    private fun drawLyricsText(canvas: Canvas) {
        var byteCount = 0f
        for (i in 0 until mLyricsText.length) {
            val char: Char = mLyricsText[i]
            // Uses the same offset-versus-position rule as chords and arrows, so each character
            // highlights as playback reaches its position.
            if (byteCount > mSectionDuration) {
                canvas.drawText(char.toString(), mUnitWidth * byteCount, mLineSize, normalPaint)
            } else {
                canvas.drawText(char.toString(), mUnitWidth * byteCount, mLineSize, selectPaint)
            }
            // Latin-1 characters take two units, all others four
            var byteIndex = (if (char in '\u0000'..'\u00FF') 2 else 4)
            byteCount += byteIndex
        }
    }

    /**
     * After recycling, these bitmaps stay cached by their lazy holders and cannot be drawn again,
     * so call this only once the view will no longer draw. It also decodes any bitmap not yet
     * loaded.
     */
    fun recycle() {
        whiteUp?.recycle()
        whiteDown?.recycle()
        whitePoint?.recycle()
        colorUp?.recycle()
        colorDown?.recycle()
        colorPoint?.recycle()
        whiteSkill?.recycle()
        colorSkill?.recycle()

    }

    companion object {
        private const val DEFAULT_SIZE = 16f
        /**
         * Default number of units across the width, and the fixed scale used for arrow sizes.
         */
        private const val DURATION_LENGTH = 64
        private const val ERROR_TIME = 300L
    }
}
