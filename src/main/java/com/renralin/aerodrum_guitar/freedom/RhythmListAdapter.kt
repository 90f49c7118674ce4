/*
 * Backs the rhythm ListView with one text row per rhythm and reuses recycled rows. A row is drawn
 * selected when its info equals the info of the rhythm given to setCurrentRhythm. Tapping a row
 * passes that rhythm to onItemClickListener.
 */
package com.renralin.aerodrum_guitar.freedom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.renralin.aerodrum_guitar.R
import com.renralin.aerodrum_guitar.utils.findViewHolder
import com.renralin.music.audio.model.Rhythm

/*
 * 对鼓组列表的Adapter
 */
class RhythmListAdapter(val context: Context, val rhythms: List<Rhythm>) : BaseAdapter() {

    var onItemClickListener: ((rhythm: Rhythm) -> Unit)? = null

    private var currentRhythm: Rhythm = Rhythm()

    fun setCurrentRhythm(rhythm: Rhythm) {
        this.currentRhythm = rhythm
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rootView = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_music_rhythm_list, null)
        val rhythmText = rootView.findViewHolder<TextView>(R.id.tv_rhythm)
        if (position == 0) {
            rhythmText.text = rhythms[position].name
        } else if (position < 9) {
            rhythmText.text = rhythms[position].name
        } else {
            rhythmText.text = rhythms[position].name
        }
        // Matching is by info, not by object, so any row whose info equals the current rhythm's
        // info is selected.
        rhythmText.isSelected = rhythms[position].info == currentRhythm.info

        // The click listener is replaced on every bind, so a recycled row reports the rhythm at
        // its current position.
        rootView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onItemClickListener?.invoke(rhythms[position])
            }
        })
        return rootView
    }

    override fun getItem(position: Int): Any {
        return rhythms[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they only stay the same while the list is unchanged.
        return position.toLong()
    }

    override fun getCount(): Int {
        return rhythms.size
    }
}
