/*
 * Shows a rhythm pattern as a row of eight arrow images and moves a highlight along it.
 * setRhythmItems or setNoneRhythm fills the shared slot list mRhythmItems, sets each image from
 * its item's type and clears the highlight. nextSelect then moves selectedIndex to the next
 * non-empty slot, and updateRhythmItem turns on that image's selected state. Slots are addressed
 * only by index 0 to 7, so any items past the eighth stay in the list but are never drawn.
 */
package com.renralin.aerodrum_guitar.freedom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.bluetooth.UartType
import com.renralin.music.audio.model.RhythmItem

class RhythmView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * One entry per shown slot; a note that spans several slots is followed by empty items.
     */
    private val mRhythmItems = java.util.ArrayList<RhythmItem>(8)
    /**
     * -1 means nothing is highlighted, and the first nextSelect moves it to 0.
     */
    private var selectedIndex = -1
    /**
     * These lookups run on first use, which comes after init has inflated the layout that holds
     * these ids.
     */
    private val rhythmItem1: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item1)}
    private val rhythmItem2: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item2)}
    private val rhythmItem3: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item3)}
    private val rhythmItem4: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item4)}
    private val rhythmItem5: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item5)}
    private val rhythmItem6: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item6)}
    private val rhythmItem7: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item7)}
    private val rhythmItem8: ImageView  by lazy { this.findViewById(R.id.img_rhythm_item8)}
    init {
        LayoutInflater.from(context).inflate(R.layout.view_music_rhythm, this, true)
        orientation = HORIZONTAL
    }

    fun setRhythmItems(rhythms: List<RhythmItem>) {
        selectedIndex = -1
        mRhythmItems.clear()
        rhythms.forEach {
            mRhythmItems.add(it)
            // Longer notes occupy extra slots, filled with empty items
            for (i in 2..it.duration / 8) {
                mRhythmItems.add(RhythmItem())
            }
        }
        // Empty items pad a shorter rhythm to eight slots, so the previous rhythm's arrows are
        // hidden and nextSelect's indices 0 to 7 stay within the list.
        while (mRhythmItems.size < 8) {
            mRhythmItems.add(RhythmItem())
        }
        // Only indices 0 to 7 map to an image, so slots past the eighth are skipped here.
        mRhythmItems.forEachIndexed { index, rhythmItem ->
            setImageViewSrc(index, rhythmItem)
        }
        // selectedIndex was reset to -1 above, so this clears every highlight.
        updateRhythmItem()
    }

    /**
     * Blanks the row with eight empty items, which hides every image and clears the highlight.
     */
    fun setNoneRhythm() {
        selectedIndex = -1
        mRhythmItems.clear()
        for (i in 0..7) {
            mRhythmItems.add(RhythmItem())
        }
        mRhythmItems.forEachIndexed { index, rhythmItem ->
            setImageViewSrc(index, rhythmItem)
        }
        updateRhythmItem()
    }

    /**
     * Maps a slot index to its image; any index outside 0 to 7 matches no branch and changes
     * nothing.
     */
    private fun setImageViewSrc(index: Int, rhythmItem: RhythmItem) {
        when (index) {
            0 -> {
                setImageViewSingle(rhythmItem1, rhythmItem)
            }
            1 -> {
                setImageViewSingle(rhythmItem2, rhythmItem)
            }
            2 -> {
                setImageViewSingle(rhythmItem3, rhythmItem)
            }
            3 -> {
                setImageViewSingle(rhythmItem4, rhythmItem)
            }
            4 -> {
                setImageViewSingle(rhythmItem5, rhythmItem)
            }
            5 -> {
                setImageViewSingle(rhythmItem6, rhythmItem)
            }
            6 -> {
                setImageViewSingle(rhythmItem7, rhythmItem)
            }
            7 -> {
                setImageViewSingle(rhythmItem8, rhythmItem)
            }
        }
    }

    /**
     * An item whose type matches none of the four arrow types is made INVISIBLE, not GONE, so the
     * other images keep their places in the row.
     */
    private fun setImageViewSingle(item: ImageView, rhythmItem: RhythmItem) {
        if (rhythmItem.type == UartType.UART_UP.value) {
            item.setImageResource(R.drawable.img_arrow_up)
            item.visibility = View.VISIBLE
        } else if (rhythmItem.type == UartType.UART_DOWN.value) {
            item.setImageResource(R.drawable.img_arrow_down)
            item.visibility = View.VISIBLE
        } else if (rhythmItem.type == UartType.UART_TOGGLE.value) {
            item.setImageResource(R.drawable.img_arrow_toggle)
            item.visibility = View.VISIBLE
        } else if (rhythmItem.type == UartType.UART_SKILL.value) {
            item.setImageResource(R.drawable.img_arrow_toggle_up)
            item.visibility = View.VISIBLE
        } else {
            item.visibility = View.INVISIBLE
        }
    }

    /**
     * Example: with notes in slots 0 and 3, successive calls move selectedIndex from -1 to 0, then
     * to 3 past empty slots 1 and 2, then from 3 round to 0.
     */
    fun nextSelect() {
        if (mRhythmItems.isEmpty()) return
        // Advance to the next non-empty slot, wrapping around
        for (i in 0..7) {
            // The modulo keeps the index in 0 to 7, so the lookup below stays within the padded
            // list.
            selectedIndex = (selectedIndex + 1) % 8
            if (!mRhythmItems[selectedIndex].isEmpty()) {
                break
            }
        }
        updateRhythmItem()
    }

    private fun updateRhythmItem() {
        // The early return keeps this a no-op if called before either setter has filled the list.
        if (mRhythmItems.isEmpty()) return
        // Slot 0 resets the highlight; later slots add to it
        when (selectedIndex) {
            -1 ->{
                rhythmItem1.isSelected = false
                rhythmItem2.isSelected = false
                rhythmItem3.isSelected = false
                rhythmItem4.isSelected = false
                rhythmItem5.isSelected = false
                rhythmItem6.isSelected = false
                rhythmItem7.isSelected = false
                rhythmItem8.isSelected = false
            }
            0 -> {
                rhythmItem1.isSelected = true
                rhythmItem2.isSelected = false
                rhythmItem3.isSelected = false
                rhythmItem4.isSelected = false
                rhythmItem5.isSelected = false
                rhythmItem6.isSelected = false
                rhythmItem7.isSelected = false
                rhythmItem8.isSelected = false
            }
            // Cases 1 to 7 only switch on their own image, so slots already reached stay
            // highlighted until the highlight wraps back to slot 0.
            1 -> {
                rhythmItem2.isSelected = true
            }
            2 -> {
                rhythmItem3.isSelected = true
            }
            3 -> {
                rhythmItem4.isSelected = true
            }
            4 -> {
                rhythmItem5.isSelected = true
            }
            5 -> {
                rhythmItem6.isSelected = true
            }
            6 -> {
                rhythmItem7.isSelected = true
            }
            7 -> {
                rhythmItem8.isSelected = true
            }
        }
    }
}
