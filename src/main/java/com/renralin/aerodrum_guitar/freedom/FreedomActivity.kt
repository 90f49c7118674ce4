/*
 * Runs a free-play screen where a rhythm plays and the user picks chords from a grid of slots.
 * mChordItems is a fixed list of slots, some of them empty, and several parts share it: the grid
 * adapter, the chord library picker that fills empty slots, the delete action that empties them,
 * and the drag callback that reorders them. Slot changes are written through ChordService as they
 * happen, and the order is saved again in onPause. onCreate has to load chords before building
 * views, because the lazy adapter keeps whichever list mChordItems holds when it is first read.
 */
package com.renralin.aerodrum_guitar.freedom

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.bluetooth.BLEManager
import com.renralin.aerodrum_base.bluetooth.message.BleGuitarEvent
import com.renralin.aerodrum_base.database.ChordService
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.model.Chord
import com.renralin.music.audio.play.RhythmPlayer
import com.renralin.music.ui.mode.FreedomNoticeOne
import com.renralin.music.ui.mode.FreedomNoticeThree
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class FreedomActivity : BaseFullScreenActivity() {

    /**
     * The chord currently under the library picker's wheels; the add button reads it. It is set
     * when the picker opens and on every wheel change.
     */
    internal var pickerChord: Chord? = null
    /**
     * The grid's slot list, where unused slots report isEmpty. initChordData replaces it, so
     * chordAdapter must not be touched before then or it would hold the old list.
     */
    internal var mChordItems = ArrayList<Chord>(Chord.MAXCHORDCOUNT)
    /**
     * Stays null until the picker's custom layout is inflated, which is why every use is
     * null-safe.
     */
    internal var chordAddView: ImageView? = null
    /**
     * Chords added during one picker session. It is cleared when the picker opens and handed to
     * the adapter to highlight when the picker closes.
     */
    private var mAddChords = ArrayList<Chord>()

    internal val mProgressDialog: ProgressDialog by lazy {
        val bar = ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK)
        bar.setMessage(resources.getString(R.string.music_loading))
        bar
    }
    internal val mRhythmPlayer: RhythmPlayer by lazy { RhythmPlayer(rhythmView) }

    /**
     * Column one of the picker; each index lines up with the outer index of mAllChords.
     */
    private val mChordTypes: List<String> by lazy { Chord.getChordTypes() }
    /**
     * Outer list is indexed by chord type, inner list holds that type's chords, matching the
     * picker's two columns.
     */
    internal val mAllChords: List<List<Chord>> by lazy { Chord.getAllChords() }

    internal val rhythmTextView: TextView by lazy { findViewById(R.id.tv_rhythm) }
    private val rhythmView: RhythmView by lazy { findViewById<RhythmView>(R.id.rv_rhythm) }
    private val rhythmChooseView: TextView by lazy { findViewById(R.id.tv_rhythm_choose) }
    private val chordEditlayout: LinearLayout by lazy { findViewById(R.id.ll_chord_edit) }
    private val chordLibraryView: TextView by lazy { findViewById(R.id.tv_chord_library) }
    private val chordResetView: TextView by lazy { findViewById(R.id.tv_chord_reset) }
    private val chordsView: RecyclerView by lazy { findViewById(R.id.rlv_chord) }
    private val chordAdapter: ChordRecycleAdapter by lazy { ChordRecycleAdapter(this, mChordItems) }

    /**
     * Picking a rhythm updates both the label and the player.
     */
    private val rhythmChooseMenu by lazy { RhythmChooseMenu(this).apply {
        setOnItemClickListener { rhythm -> rhythmTextView.text = rhythm.name
            mRhythmPlayer.setRhythm(rhythm.info)
        } }
    }

    /**
     * The select listener does nothing; adding happens only through the custom add button, and
     * scrolling previews the chord's sound.
     */
    internal val chordLibraryPicker: OptionsPickerView<String> by lazy {
        OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ -> })
            .setOptionsSelectChangeListener(object :OnOptionsSelectChangeListener{
                override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    // Guards against wheel indices outside the loaded chord table.
                    if (mAllChords.size > options1 && mAllChords[options1].size > options2) {
                        pickerChord = mAllChords[options1][options2]
                        mRhythmPlayer.playChord(mAllChords[options1][options2])

                        // A chord already in a slot shows a check mark and cannot be added again.
                        if (mChordItems.contains(mAllChords[options1][options2])) {
                            chordAddView?.setImageResource(R.drawable.ic_chord_right)
                            chordAddView?.isClickable = false
                        } else {
                            chordAddView?.setImageResource(R.drawable.ic_chord_add)
                            chordAddView?.isClickable = true
                        }
                    }
                }
            })
            .setLayoutRes(R.layout.pickerview_custom_options) { v ->
                chordAddView = v.findViewById(R.id.img_add_chord)
                chordAddView?.setOnClickListener{
                    chordLibraryPicker.returnData()
                    // updateChordItem returns true only when an empty slot was filled, and only
                    // then does the button lock.
                    pickerChord?.apply { if (updateChordItem(this)) {
                        chordAddView?.setImageResource(R.drawable.ic_chord_right)
                        chordAddView?.isClickable = false
                    } }
                }
                v.findViewById<ImageView>(R.id.img_cancle).setOnClickListener { chordLibraryPicker.dismiss() }
                // Makes the root view clickable so taps on the panel are consumed.
                v.setOnClickListener {}
            }
            .setBgColor(resources.getColor(R.color.common_bg_color))
            .setTextColorCenter(Color.WHITE)
            .setContentTextSize(20)
            .setTextColorOut(Color.GRAY)
            .isDialog(true)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freedom)
        // The screen stays on while playing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Chord data must load before initView creates the adapter.
        initChordData()
        initView()
        showNoticeOnce(FREEDOM_NOTICE) { FreedomNoticeOne(this) }
    }

    // Each notice shows once, the first time its part of the screen is used.
    private fun showNoticeOnce(key: String, notice: () -> android.app.Dialog) {
        // A stored 0 means the notice was never shown; the flag is set before showing.
        if (SPUtils.getInt(key) == 0) {
            SPUtils.setInt(key, 1)
            notice().show()
        }
    }

    private fun initChordData () {
        mChordItems = Chord.getDefaultChords()
        rhythmTextView.text = resources.getString(R.string.groove_none)

        mRhythmPlayer.setRhythm("")
        mRhythmPlayer.initChords(mChordItems)
        // The loading dialog stays up until the player's start callback runs. That callback is
        // posted to the UI thread and skipped if the activity is finishing or the dialog is
        // already gone.
        mProgressDialog.show()
        mRhythmPlayer.start {
            runOnUiThread {
                if (!isFinishing && mProgressDialog.isShowing)
                    mProgressDialog.dismiss()
            }
        }
    }

    private fun initView () {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.freedom_title)
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }

        //Groove
        rhythmChooseView.setOnClickListener {
            // The rhythm menu will not open while slots are in drag-edit mode.
            if (!rhythmChooseMenu.isShowing && !chordAdapter.getIsDraging()) {
                rhythmChooseView.isSelected = true
                rhythmChooseMenu.show()
            }
        }

        rhythmChooseMenu.setOnDismissListener { rhythmChooseView.isSelected = false }

        //Chord
        chordLibraryView.setOnClickListener {
            // Picker data is rebuilt on every open, with type names as column one and chord names
            // as column two.
            chordLibraryPicker.setPicker(mChordTypes, mAllChords.map { it.map { it.name } })

            // The picker opens on the first entry, so pickerChord and the button state are preset
            // for it, matching slots by name.
            pickerChord = mAllChords[0][0]
            val chordNames = mChordItems.map { it.name }
            if (chordNames.contains(mAllChords[0][0].name)) {
                chordAddView?.setImageResource(R.drawable.ic_chord_right)
                chordAddView?.isClickable = false
            } else {
                chordAddView?.setImageResource(R.drawable.ic_chord_add)
                chordAddView?.isClickable = true
            }

            mAddChords.clear()
            chordLibraryPicker.show()
        }

        // On close, the chords added in this session are highlighted in the grid.
        chordLibraryPicker.setOnDismissListener {
            chordAdapter.highShownChords(mAddChords)
        }

        // Toggles edit mode. The button's selected state is the mode flag and the adapter's drag
        // flag mirrors it. Any current chord is cleared first.
        chordResetView.setOnClickListener {
            resetCurrentChord()
            chordEditlayout.isSelected = !chordEditlayout.isSelected
            it.isSelected = !it.isSelected
            chordAdapter.setIsDraging(it.isSelected)

            if (it.isSelected) {
                chordEditlayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.chord_edit_show))
                showNoticeOnce(FREEDOM_EDIT_NOTICE) { FreedomNoticeThree(this) }
                chordLibraryView.visibility = View.VISIBLE
                chordResetView.text = resources.getString(R.string.freedom_finish)
            } else {
                chordLibraryView.visibility = View.GONE
                chordResetView.text = resources.getString(R.string.freedom_edit)
            }
        }

        // A three-column grid, which is why drags are allowed in all four directions.
        chordsView.layoutManager = GridLayoutManager(this, 3)
        chordsView.adapter = chordAdapter

        ItemTouchHelper(ChordItemTouchCallback()).attachToRecyclerView(chordsView)

        // Tapping a slot makes it the player's current chord; delete goes through the
        // minimum-count check.
        chordAdapter.onItemClickListener = { chord -> mRhythmPlayer.setChord(chord) }
        chordAdapter.onDeleteClickListener = { chord -> deleteChordItem(chord) }
    }

    override fun onResume() {
        super.onResume()
        mRhythmPlayer.resume()
        Bus.register(this)
        // Shows a reminder when neither band is connected.
        if (!BLEManager.isAreoBandConnected() && !BLEManager.isAreoBandTwoConnected()) {
            T.shortShow(R.string.connect_band)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleGuitarEvent(event: BleGuitarEvent){
        // Band events arrive on the main thread and toggle playback according to the event's play
        // type.
        mRhythmPlayer.uartToggle(event.playType)
    }

    override fun onPause() {
        super.onPause()
        mRhythmPlayer.pause()
        Bus.unregister(this)
        // Slot order is saved every time the screen leaves the foreground.
        updateChordPosition()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRhythmPlayer.stop()
        mProgressDialog.dismiss()
    }

    private fun resetCurrentChord() {
        mRhythmPlayer.setChord(null)
        chordAdapter.resetCurrentChord()
    }

    //====ChordItem Edit====
    internal fun updateChordItem(chord: Chord): Boolean {
        var isSuccess = false
        for (slot in mChordItems) {
            if (slot.isEmpty) {
                slot.name = chord.name
                slot.info = chord.info

                val index = mChordItems.indexOf(slot) + 1
                if (ChordService.updateChord(chord.name, index) > 0) {
                    chordAdapter.notifyDataSetChanged()
                }
                isSuccess = true
                break
            }
        }
        if (!isSuccess) {
            T.centerShow(resources.getString(R.string.freedom_chord_more))
        } else {
            mAddChords.add(chord)
            T.centerShow(resources.getString(R.string.freedom_chord_add))
        }
        return isSuccess
    }


    /**
     * Refuses when the filled-slot count is at or below Chord.MINCHORDCOUNT. Otherwise it empties
     * every slot whose name matches, but only after the database accepts position 0 for that name.
     */
    private fun deleteChordItem (chord: Chord) {
        var existChordCount = 0
        for (slot in mChordItems) { if (!slot.isEmpty) existChordCount++ }

        if (existChordCount <= Chord.MINCHORDCOUNT) {
            T.centerShow(resources.getString(R.string.freedom_chord_less))
        } else {
            for (slot in mChordItems) {
                 if (slot.name == chord.name) {
                    if (ChordService.updateChord(chord.name, 0) > 0) {
                        slot.resetEmpty()
                        chordAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Writes one name per default position. A slot that still holds its default chord is written
     * as an empty entry, and a changed slot carries its current chord's name. For defaults [C, D,
     * E] and slots [C, E, D], the result is [empty, E, D]. mChordItems must be at least as long as
     * the default list.
     */
    private fun updateChordPosition(){
        val defaultChords = Chord.getDefaultChords()
        for (i in 0 until defaultChords.size) {
            if (mChordItems[i].name == defaultChords[i].name) {
                defaultChords[i].resetEmpty()
            } else {
                defaultChords[i] = mChordItems[i]
            }
        }
        ChordService.updateChords(defaultChords.map { it.name })
    }

    /**
     * Dragging is allowed only in edit mode, and swiping is always off.
     */
    inner class ChordItemTouchCallback : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = if (chordAdapter.getIsDraging()) {
                when (recyclerView.layoutManager) {
                    is GridLayoutManager -> (ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN)
                    else -> (ItemTouchHelper.UP or ItemTouchHelper.DOWN)
                }
            } else 0
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
        }

        /**
         * Dropping onto an empty slot moves a copy there and empties the source, refreshing the
         * whole grid. Otherwise it shifts by adjacent swaps: moving from 1 to 4 swaps (1,2),
         * (2,3), (3,4), so the dragged chord lands at 4 and slots 2 to 4 each move back one.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition

            // A position of -1 means the holder is not bound; the move is reported as handled
            // without changing anything.
            if (from < 0 || to < 0) {
                return true
            }

            if (mChordItems[to].isEmpty ) {
                mChordItems[to] = mChordItems[from].copy()
                mChordItems[from].resetEmpty()
                chordAdapter.notifyDataSetChanged()
            } else {
                if (from < to) {
                    var i = from
                    while (i < to) {
                        val j = i + 1
                        Collections.swap(mChordItems, i, j)
                        i = j
                    }
                } else if (from >= to + 1) {
                    var i = from
                    while (true) {
                        Collections.swap(mChordItems, i, i - 1)
                        if (i == to + 1) break
                        i--
                    }
                }
                chordAdapter.notifyItemMoved(from, to)
                // Rebinds every slot in the shifted range so each shows its new position.
                chordAdapter.notifyItemRangeChanged(Math.min(from, to), Math.abs(from - to) + 1)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * The holder picked up for dragging is highlighted and marked as moving; a null holder is
         * skipped.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (viewHolder is ChordRecycleAdapter.Holder) {
                viewHolder.chordText.isSelected = true
                viewHolder.isMoving = true
            }
        }

        /**
         * Runs when the drag ends and undoes the highlight and moving flag.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (viewHolder is ChordRecycleAdapter.Holder) {
                viewHolder.chordText.isSelected = false
                viewHolder.isMoving = false
            }
        }
    }

    //****************************************
    // companion
    //****************************************
    companion object {

        private const val TAG = "MusicFreedomActivity"
        /**
         * Preference key recording that the first-visit notice has been shown.
         */
        const val FREEDOM_NOTICE = "freedomNotice"
        /**
         * Preference key recording that the edit-mode notice has been shown.
         */
        const val FREEDOM_EDIT_NOTICE = "freedomEditNotice"
    }
}
