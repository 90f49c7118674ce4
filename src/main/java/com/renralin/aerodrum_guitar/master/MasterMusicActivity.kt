/*
 * Plays one song in master mode: the song comes from the launching intent and MasterPlayer draws
 * it into two SectionViews while driving a two-column grid of chord buttons. mChordItems is one
 * list shared by the player's chord listeners, ChordMasterAdapter and the drag callback, so each
 * of them edits it in place and then notifies the adapter. The settings drawer and the controller
 * fragment call back through SettingListener and PlayListener, and guitar events arrive over the
 * event bus only between onResume and onPause. The reset button switches an edit mode in which
 * playback pauses and chords can be dragged; leaving it saves the order.
 */
package com.renralin.aerodrum_guitar.master

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.BaseFullScreenActivity
import com.renralin.aerodrum_base.bluetooth.message.BleGuitarEvent
import com.renralin.aerodrum_base.database.SPUtils
import com.renralin.aerodrum_base.router.RouterUtils
import com.renralin.music.ui.mode.MasterNoticeOne
import com.renralin.aerodrum_base.net.bean.MasterSongBean
import com.renralin.aerodrum_base.utils.Bus
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.play.MasterPlayer
import com.renralin.music.audio.play.MasterPlayerSetting
import com.renralin.music.ui.mode.MusicControllerFragment
import com.renralin.music.ui.modes.MusicSettingFragment
import java.util.Collections
import kotlin.math.abs
import kotlin.math.min
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MasterMusicActivity : BaseFullScreenActivity(), MusicSettingFragment.SettingListener,
    MusicControllerFragment.PlayListener {

    companion object {
        const val KEY_SONG_ITEM = "key_song_item"
        const val MASTER_NOTICE = "masterNotice"
    }

    /**
     * One entry per character of the saved chord string, so "CGAF" gives ["C","G","A","F"]; the
     * chord listener later widens single entries to full chord names and narrows them back again.
     */
    private val mChordItems by lazy {
        kotlin.collections.ArrayList<String>().apply {
            val chars = SPUtils.getMasterChords().toCharArray()
            chars.forEach {
                add(it.toString())
            }
        }
    }

    /**
     * Built by casting the serialized extra to a non-null type, so it throws on first access if
     * the activity was started without KEY_SONG_ITEM.
     */
    private val mSongItem by lazy {
        intent.getSerializableExtra(KEY_SONG_ITEM) as MasterSongBean
    }

    /**
     * Creating the player looks up both SectionViews, so it must not be touched before
     * setContentView; onCreate keeps that order by calling initScoreData after it.
     */
    private val mMasterPlayer by lazy {
        MasterPlayer(sectionView, extraSectionView)
    }
    private val sectionView by lazy {
        findViewById<SectionView>(R.id.sv_music)
    }
    private val extraSectionView by lazy {
        findViewById<SectionView>(R.id.sv_music_extra)
    }
    /**
     * Shown during the first load and during a tone change; each completion callback dismisses it
     * on the UI thread.
     */
    private val mProgressDialog by lazy {
        ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK).apply {
            setMessage(resources.getString(R.string.music_loading))
        }
    }


    private val drawerLayout by lazy {
        findViewById<DrawerLayout>(R.id.drawer_layout)
    }
    private val slideView by lazy {
        findViewById<FrameLayout>(R.id.content_slide_left)
    }
    private val chordsView by lazy {
        findViewById<RecyclerView>(R.id.rlv_chord)
    }
    /**
     * The adapter holds the same list instance, so in-place edits to mChordItems followed by a
     * notify call are enough to redraw the grid.
     */
    private val chordAdapter by lazy {
        ChordMasterAdapter(this, mChordItems)
    }
    private val chordResetView by lazy {
        findViewById<TextView>(R.id.tv_chord_reset)
    }
    private val mMusicNormalFragment by lazy {
        MusicControllerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_music)
        initScoreData()
        initView()
        // The notices show once, on the first song opened.
        if (SPUtils.getInt(MASTER_NOTICE) == 0) {
            SPUtils.setInt(MASTER_NOTICE, 1)
            MasterNoticeOne(this).show()
        }
    }

    private fun initScoreData() {
        // The display label joins name and author with hyphens and adds a fixed suffix.
        mMasterPlayer.initMusic(mSongItem.sid.toString(), mSongItem.name + "-" + mSongItem.author + "-高手")
        // Each chord change rewrites every slot by its first character. With current "Am" and next
        // "G7", the "A" slot becomes "Am", the "G" slot becomes "G7", and any other slot drops
        // back to its letter. A slot matching the current chord is checked first, so current wins
        // when both chords share a letter.
        mMasterPlayer.setChordChangeListener { chordCurrent: String, chordNext: String ->
            if ("#" == chordCurrent) {
                chordAdapter.highChord = "#"
                mMasterPlayer.setChordName("#")
            }
            for (index in mChordItems.indices) {
                if (mChordItems[index].first() == chordCurrent.first()) {
                    mChordItems[index] = chordCurrent
                } else {
                    if (mChordItems[index].first() == chordNext.first()) {
                        mChordItems[index] = chordNext
                    } else {
                        mChordItems[index] = mChordItems[index].first().toString()
                    }
                }
            }
            // A full refresh is used because any number of slots can change on one event.
            chordAdapter.notifyDataSetChanged()
        }
        mMasterPlayer.setChordHighListener { chordCurrent: String ->
            chordAdapter.updateHighChord(chordCurrent)
        }
        // The callback goes through runOnUiThread so the dialog is touched only on the main
        // thread; the isFinishing and isShowing checks skip the dismiss when the activity is
        // closing or the dialog is already gone.
        mProgressDialog.show()
        mMasterPlayer.start {
            runOnUiThread {
                if (!isFinishing && mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
            }
        }
    }

    private fun initView() {
        chordsView.layoutManager = GridLayoutManager(this, 2)
        // Drags are allowed only while the adapter is in dragging mode; see getMovementFlags.
        ItemTouchHelper(ChordItemTouchCallback()).attachToRecyclerView(chordsView)
        chordsView.adapter = chordAdapter
        chordAdapter.setOnItemClickListener {
            // This sends whatever the slot holds at that moment, either a full name set by the
            // chord listener or a single letter.
            mMasterPlayer.setChordName(mChordItems[it])
        }
        // The button's selected state is the edit-mode flag; onResume and setPlayMode read it as
        // well. Editing is refused in audition mode.
        chordResetView.setOnClickListener {
            if (mMasterPlayer.mPlayerSetting.playMode == MasterPlayerSetting.PlayMode.AUDITION_PLAY) {
                T.shortShow(R.string.listen_edit)
                return@setOnClickListener
            }
            it.isSelected = !it.isSelected
            resetDragingChord(it.isSelected)
        }

        findViewById<TextView>(R.id.tv_title).text = mSongItem.name
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.music_setting_img).setOnClickListener {
            if (drawerLayout.isDrawerOpen(slideView)) {
                drawerLayout.closeDrawer(slideView)
            } else {
                drawerLayout.openDrawer(slideView)
            }
        }

        drawerLayout.addDrawerListener(mDrawerListener)
        fragmentManager.beginTransaction()
            .add(R.id.content_slide_left, MusicSettingFragment()).commit()
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fl_controller, mMusicNormalFragment)
        fragmentTransaction.commit()
    }

    /**
     * Entering edit mode pauses playback and clears the chord name. Leaving it resumes and saves
     * only the first character of each slot, so ["Am","G","C","F"] is stored as "AGCF".
     */
    private fun resetDragingChord(isEditing: Boolean) {
        chordAdapter.setIsDraging(isEditing)
        if (isEditing) {
            T.shortShow(R.string.edit_play)
            mMasterPlayer.pause()
            mMasterPlayer.setChordName("")
            chordResetView.text = resources.getString(R.string.freedom_finish)
        } else {
            mMasterPlayer.resume()
            val chordsString = StringBuilder().run {
                mChordItems.forEach {
                    append(it.first())
                }
                toString()
            }
            SPUtils.setMasterChords(chordsString)
            chordResetView.text = resources.getString(R.string.freedom_edit)
        }
    }

    /**
     * Holds the tone picked in settings; it reaches the player only when the drawer closes and the
     * value differs from the player's.
     */
    internal var upDownTone: Int = 0

    override fun onResume() {
        super.onResume()
        // Registration here pairs with the unregister in onPause, so BLE events are handled only
        // while the activity is in the foreground.
        Bus.register(this)
        // While editing is on, playback stays paused until editing ends.
        if (!chordResetView.isSelected) {
            mMasterPlayer.resume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleGuitarEvent(event: BleGuitarEvent) {
        // Delivered on the main thread; the event's play type and force go straight to the player.
        mMasterPlayer.playUartToggle(event.playType, event.force)
    }

    override fun onPause() {
        super.onPause()
        Bus.unregister(this)
        mMasterPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the same lazily created listener that was added, so the removal matches it.
        drawerLayout.removeDrawerListener(mDrawerListener)
        mMasterPlayer.stop()
        sectionView.recycle()
        mProgressDialog.dismiss()
    }

    /* —————————————————————————— SettingListener——————————————————————————  */
    override fun setDrum(isOpen: Boolean) {
        // Turning the drum on also calls playUartAccompany; turning it off only clears the flag.
        mMasterPlayer.mPlayerSetting.drumOpen = isOpen
        if (isOpen) {
            mMasterPlayer.playUartAccompany()
        }
    }

    override fun setRhythm(isOpen: Boolean) {
        mMasterPlayer.mPlayerSetting.rhythmOpen = isOpen
        if (isOpen) {
            mMasterPlayer.playUartAccompany()
        }
    }

    override fun setStrength(isOpen: Boolean) {
        mMasterPlayer.mPlayerSetting.strengthOpen = isOpen
        // The value is kept in the player settings and also persisted.
        SPUtils.bandForce = isOpen
    }

    override fun setUpDownTone(tone: Int) {
        // Only records the value; onDrawerClosed applies it.
        upDownTone = tone
    }

    override fun setPlayMode(mode: Int) {
        // Closing the drawer leads to onDrawerClosed, which applies any pending tone change.
        drawerLayout.closeDrawer(slideView)
        mMasterPlayer.setPlayMode(mode)
        if (mode == MasterPlayerSetting.PlayMode.AUDITION_PLAY.value) {
            // Switching to audition mode ends an active edit, which resumes playback and saves the
            // chord order. Any other mode clears the highlighted chord instead.
            if (chordResetView.isSelected) {
                chordResetView.isSelected = false
                resetDragingChord(false)
            }
        } else {
            chordAdapter.resetHighChord()
        }
    }

    override fun close() {
        drawerLayout.closeDrawer(slideView)
    }

    /* —————————————————————————— PlayListener——————————————————————————  */
    override fun resetMusic() {
        // The highlight is cleared before the player resets, so no stale chord stays lit.
        chordAdapter.resetHighChord()
        mMasterPlayer.reset()
    }

    override fun playController(isPause: Boolean) {
        if (isPause) {
            // Routed from the controller fragment; the edit-mode pause is separate and is undone
            // by resetDragingChord.
            mMasterPlayer.pause()
        } else {
            mMasterPlayer.resume()
        }
    }

    override fun toRecordPage() {
        RouterUtils.navigateTo(RouterUtils.APP_ACTIVITY_RECORD)
    }

    private val mDrawerListener by lazy {
        object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {
                ///收起的时候设置升降调
                if (mMasterPlayer.mPlayerSetting.upDownTone != upDownTone) {
                    mProgressDialog.show()

                    // The setting is written before the async call, so closing the drawer again
                    // with the same tone does not start a second change.
                    mMasterPlayer.mPlayerSetting.upDownTone = upDownTone
                    mMasterPlayer.setUpDownTone(mMasterPlayer.mPlayerSetting.upDownTone) {
                        runOnUiThread {
                            if (!isFinishing && mProgressDialog.isShowing) {
                                mProgressDialog.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only drags are supported; no swipe direction is ever returned, so onSwiped is never used.
     */
    inner class ChordItemTouchCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Returning no flags outside edit mode keeps long presses from starting a drag.
            val flag = if (!chordAdapter.getIsDraging()) {
                0
            } else if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            return makeMovementFlags(flag, 0)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // A negative position means a holder is no longer bound, so the move is accepted
            // without changing the list.
            if (fromPosition < 0 || toPosition < 0) {
                return true
            }

            // Dropping onto an empty slot moves the chord there and leaves the source empty, with
            // no shifting of the others.
            if (mChordItems[toPosition].length == 0) {
                mChordItems[toPosition] = mChordItems[fromPosition]
                mChordItems[fromPosition] = ""
                chordAdapter.notifyDataSetChanged()
            } else {
                // Adjacent swaps shift the chord step by step. Moving from 1 to 3 swaps (1,2) then
                // (2,3), so the chord ends at 3 and the two chords between move up one place.
                // Equal positions change nothing.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(mChordItems, i, i + 1)
                    }
                } else if (fromPosition >= toPosition + 1) {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(mChordItems, i, i - 1)
                    }
                }
                chordAdapter.notifyItemMoved(fromPosition, toPosition)
                // The rebinding covers every position from the lower to the higher index; for 1 to
                // 3 that is start 1, count 3.
                chordAdapter.notifyItemRangeChanged(
                    min(fromPosition, toPosition),
                    abs(fromPosition - toPosition) + 1
                )
            }
            return true
        }

        /**
         * The drag-start highlight is applied here; clearView removes it when the holder is
         * released.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (viewHolder is ChordMasterAdapter.Holder) {
                viewHolder.chordText.isSelected = true
                viewHolder.isMoving = true
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (viewHolder is ChordMasterAdapter.Holder) {
                viewHolder.chordText.isSelected = false
                viewHolder.isMoving = false
            }
        }

    }
}
