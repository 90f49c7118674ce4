/*
 * Shows chord names in a grid and highlights the chord being adjusted. Cells whose text is "#"
 * stay as invisible placeholders. A cell counts as selected when its first character matches the
 * first character of highChord. highChord changes in three ways: updateHighChord sets it from
 * outside, resetHighChord clears it, and a press on a cell sets it before telling the listener.
 * While the parent is dragging, presses are ignored.
 */
package com.renralin.aerodrum_guitar.master

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_guitar.R

class ChordMasterAdapter(val context: Context, val chords: ArrayList<String>) : RecyclerView.Adapter<ChordMasterAdapter.Holder>() {

    /**
     * Holds one grid cell. isMoving starts false, and only while it is false does binding
     * recompute the cell's selected state.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chordText: TextView = itemView.findViewById(R.id.tv_chord_name)
        var isMoving = false
    }

    /**
     * Holds the position of the last pressed cell, or -1 before any press.
     */
    private var currentChordPosition = -1

    // 当前选中 和弦
    var highChord: String = ""

    // 设置父布局是否处于拖拽模式, 若在拖拽时,不更新显示状态
    private var isDraging: Boolean = false
    fun setIsDraging(dragState: Boolean){
        isDraging = dragState
        // 在拖拽结束并切换和弦后,需要清除之前的选中状态
        resetHighChord()
    }

    fun getIsDraging(): Boolean {
        return isDraging
    }

    // 设置正在调整的和弦,并将对应状态的处理高亮
    fun updateHighChord(chord: String){
        // Repeating the same chord returns without a rebind, so only a real change redraws the
        // grid.
        if(this.highChord != chord) {
            this.highChord = chord
            notifyDataSetChanged()
        }
    }

    // 重置当前和弦选中状态
    fun resetHighChord(){
        this.highChord = ""
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_chord_master_grid, parent, false))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // "#" cells are hidden but still take a grid slot, so they keep the layout aligned. Their
        // touch listener is still attached below.
        if (chords[position] == "#") {
            // 处理 "#"号的显示
            holder.chordText.visibility = View.INVISIBLE
        } else {
            // 显示和弦类型
            holder.chordText.visibility = View.VISIBLE
            holder.chordText.text = chords[position]
            // 处理当前被选择的和弦进行类型, 和高亮
            if(!holder.isMoving){
                // 对被选中的和弦高亮显示
                val chord = if(highChord.isEmpty()) "" else highChord.first().toString()
                val currentChord = if(chords[position].isEmpty()) "" else chords[position].first().toString()
                holder.chordText.isSelected = (chord == currentChord)
            }
        }
        // 按键被按下时的触发事件
        holder.chordText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Only ACTION_DOWN changes state. Move and up events fall through to return false.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if(isDraging) return false

                    // 保存按钮点击状态
                    // Every cell is redrawn so its selection is recomputed from the new highChord,
                    // clearing cells highlighted by updateHighChord or an earlier press.
                    notifyDataSetChanged()

                    holder.chordText.isSelected = true
                    // position is captured when the cell is bound, so the press reports the index
                    // this holder had at that time.
                    currentChordPosition = position
                    highChord = chords[position]
                    // 触发外部回调, 更新当前正在调整和弦
                    onItemClickListener?.invoke(position)
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false
            }
        })

    }


    override fun getItemCount(): Int {
        return chords.size
    }


    /**
     * When this is null, a press still updates the highlight but notifies no one.
     */
    private var onItemClickListener: ((position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        onItemClickListener = listener
    }

}
