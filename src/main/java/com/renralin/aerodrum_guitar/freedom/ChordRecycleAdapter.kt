/*
 * Shows a grid of chord cells and reports a press on a chord right away through
 * onItemClickListener, and a tap on its delete icon through onDeleteClickListener. isTouched works
 * as a lock, so only one press is reported until that cell's finger lifts. currentChordPosition
 * records which cell is held, so resetCurrentChord can redraw it. In drag mode presses are
 * ignored, and a long press shows the delete icon on every non-empty cell until setIsDraging is
 * called again. highShownChords draws matching names selected for one second.
 */
package com.renralin.aerodrum_guitar.freedom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.model.Chord

class ChordRecycleAdapter(val context: Context, val chords: ArrayList<Chord>) : RecyclerView.Adapter<ChordRecycleAdapter.Holder>() {
    var onItemClickListener: ((chordItem: Chord) -> Unit)? = null
    var onDeleteClickListener: ((chordItem: Chord) -> Unit)? = null

    /**
     * Whether delete icons are shown; a long press in drag mode sets it, and every call to
     * setIsDraging clears it.
     */
    private var isDeleted: Boolean = false
    private var isDragging: Boolean = false
    private var isTouched: Boolean = false

    /**
     * -1 means no cell is held.
     */
    private var currentChordPosition: Int = -1
    /**
     * Names drawn selected; the delayed task posted by highShownChords clears them.
     */
    private val highChordNames: ArrayList<String> = ArrayList()

    fun resetCurrentChord() {
        if (currentChordPosition >= 0) {
            notifyItemChanged(currentChordPosition)
            currentChordPosition = -1
            // The held cell's release no longer matches a position, so the lock is released here.
            isTouched = false
        }
    }

    /**
     * Adds names instead of replacing them, so overlapping calls build up until the first call's
     * delayed clear wipes them all.
     */
    fun highShownChords(chords: List<Chord>) {
        highChordNames.addAll(chords.map { it.name })
        notifyDataSetChanged()
        // The no-argument Handler uses the calling thread's looper, so this must run on a thread
        // that has one, such as the main thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                highChordNames.clear()
                notifyDataSetChanged()
            }
        }, 1000)
    }

    fun setIsDraging(isDragging: Boolean) {
        this.isDragging = isDragging
        isDeleted = false
        notifyDataSetChanged()
    }

    fun getIsDraging(): Boolean {
        return isDragging
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_chord_grid, null)
        return Holder(view)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.chordText.text = chords[position].name
        if (isDragging) {
            holder.chordText.setBackgroundResource(R.drawable.bg_chord_drag_item)
        } else {
            holder.chordText.setBackgroundResource(R.drawable.bg_chord_item)
        }

        // An empty name marks a placeholder cell that keeps its place in the grid but is invisible
        // and cannot be clicked.
        if (chords[position].name != "") {
            holder.itemView.isClickable = true
            // A moving cell keeps its current selection state and does not take the highlight.
            if (!holder.isMoving) {
                holder.chordText.isSelected = highChordNames.contains(chords[position].name)
            }
            holder.chordDeleteView.visibility = if (isDeleted) View.VISIBLE else View.GONE
            holder.chordLayout.visibility = View.VISIBLE
        } else {
            holder.itemView.isClickable = false
            holder.chordText.isSelected = false
            holder.chordDeleteView.visibility = View.GONE
            holder.chordLayout.visibility = View.INVISIBLE
        }

        holder.chordText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A second press while one cell is held is ignored, for example a second
                        // finger on another chord.
                        if (!isDragging && !isTouched) {
                            // Rebinds the cell held before, so its selection goes back to the
                            // highlight state.
                            if (currentChordPosition >= 0 && currentChordPosition != position) {
                                notifyItemChanged(currentChordPosition)
                            }
                            isTouched = true
                            holder.chordText.isSelected = true
                            currentChordPosition = position
                            onItemClickListener?.invoke(chords[position])
                        }
                    }
                    // Only the held cell's release opens the lock; lifting from any other cell
                    // leaves it closed.
                    MotionEvent.ACTION_UP -> if (currentChordPosition == position) {
                        isTouched = false
                    }
                    MotionEvent.ACTION_CANCEL -> if (currentChordPosition == position) {
                        isTouched = false
                    }
                }
                // Returning false lets the view go on handling the gesture, so the long-press
                // listener still fires.
                return false
            }

        })

        holder.chordText.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                if (isDragging && !isDeleted) {
                    isDeleted = true
                    // A full rebind, so every non-empty cell shows its delete icon together.
                    notifyDataSetChanged()
                }
                return false
            }
        })

        holder.chordDeleteView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onDeleteClickListener?.invoke(chords[position])
            }
        })
    }

    override fun getItemCount(): Int {
        return chords.size
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chordLayout: FrameLayout = itemView.findViewById(R.id.fl_chord)
        val chordText: TextView = itemView.findViewById(R.id.tv_chord_name)
        val chordDeleteView = itemView.findViewById<ImageView>(R.id.img_chord_delete)
        var isMoving: Boolean = false
    }
}
