/*
 * Shows the play controls and forwards each tap to the host activity through PlayListener. The
 * play button's selected state flips on each tap and is passed to playController, and the top
 * button clears that state before calling resetMusic.
 */
package com.renralin.music.ui.mode

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renralin.aerodrum_guitar.R

class MusicControllerFragment : Fragment() {

    /**
     * The cast runs on first use, inside a click handler, so a host that does not implement
     * PlayListener fails at that point with ClassCastException.
     */
    private val listener by lazy { activity as PlayListener }

    /**
     * These lookups need the fragment's view, so none may be read before onCreateView has
     * returned.
     */
    private val topView by lazy { view!!.findViewById<ImageView>(R.id.img_top) }
    private val playView by lazy { view!!.findViewById<ImageView>(R.id.img_play_controller) }
    private val recordView by lazy { view!!.findViewById<ImageView>(R.id.img_record) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_master_play, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topView.setOnClickListener {
            playView.isSelected = false
            listener.resetMusic()
        }
        playView.setOnClickListener {
            // Flipped first, so an unselected button tapped once passes true to playController.
            it.isSelected = !it.isSelected
            listener.playController(it.isSelected)
        }
        recordView.setOnClickListener {
            listener.toRecordPage()
        }
    }

    interface PlayListener {
        //暂停<->播放
        fun playController(isPause: Boolean)

        //回顶部<->暂停
        fun resetMusic()

        //跳转到录音界面
        fun toRecordPage()
    }

}
