/*
 * Shows recorded clips as a list and plays one at a time through a single MediaPlayer owned by the
 * adapter. currentPlayIndex links the player to the rows: each rebind reads it to pick the pause
 * or play icon, and playRecord, the stop branch and the completion listener change it and call
 * notifyDataSetChanged. Delete and share taps go to listeners the host sets. The host must call
 * releaseMediaPlayer when the list is done with.
 */
package com.renralin.aerodrumkit.activity

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.aerodrum_base.net.bean.RecordsBean
import com.renralin.aerodrum_base.utils.T
import com.renralin.aerodrumkit.R

import java.util.ArrayList

class RecordRecycleAdapter(val context: Context, val records: ArrayList<RecordsBean>) :
    RecyclerView.Adapter<RecordRecycleAdapter.Holder>() {

    /**
     * One player shared by every row, so starting a clip on another row replaces the current one
     * rather than overlapping it.
     */
    val mMediaPlayer = MediaPlayer()
    /**
     * -1 means no row is playing; otherwise it is the adapter position of the row whose icon shows
     * pause.
     */
    var currentPlayIndex = -1

    private var mIDeleteItemOnClick: IDeleteItemOnClick? = null
    private var mIShareItemOnClick: IShareItemOnClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false)

        return Holder(view)
    }

    override fun getItemCount() = records.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = records.get(position)
        holder.record_name.text = bean.record_id
        if (currentPlayIndex == position) {
            holder.record_play.setImageResource(R.drawable.record_pause)
        } else {
            holder.record_play.setImageResource(R.drawable.record_start)
        }
        // The position captured here is the one at bind time; every index change calls
        // notifyDataSetChanged, so listeners are rebound with current positions. Example: row 2
        // playing, tapping row 2 stops it and sets -1; tapping row 0 instead switches playback to
        // row 0.
        holder.record_play.setOnClickListener(View.OnClickListener {
            if (mMediaPlayer.isPlaying) {
                if (currentPlayIndex == position) {
                    currentPlayIndex = -1
                    mMediaPlayer.stop()
                    notifyDataSetChanged()
                } else {
                    playRecord(position, bean)
                }

            } else {
                playRecord(position, bean)
            }
        })
        holder.record_del.setOnClickListener(View.OnClickListener {
            // Taps on delete are ignored while the shared player is playing, and also when no
            // listener is set.
            if (!mMediaPlayer.isPlaying) {
                if (null != mIDeleteItemOnClick) {
                    mIDeleteItemOnClick?.onClickDelete(bean, position)
                }
            }
        })
        holder.tv_record_share.setOnClickListener(View.OnClickListener {
            if (null != mIShareItemOnClick) {
                mIShareItemOnClick?.onClickShare(bean)
            }
        })

    }

    /**
     * Switches the shared player to this row's clip; a clip still playing is stopped first. A
     * failure clears the index again and shows its message.
     */
    private fun playRecord(position: Int, bean: RecordsBean) {
        try {
            currentPlayIndex = position
            if (mMediaPlayer.isPlaying) mMediaPlayer.stop()
            // reset returns the player to its idle state from whatever state it was in, which
            // setDataSource requires.
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(bean.record_source_url)
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer.isLooping = false
            // The source may be remote, so it is prepared off the main thread and
            // starts once ready.
            mMediaPlayer.setOnPreparedListener { it.start() }
            mMediaPlayer.prepareAsync()
            // When a clip ends on its own, or fails while preparing, clearing the index
            // turns that row's icon back to play.
            mMediaPlayer.setOnCompletionListener(object :
                MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    currentPlayIndex = -1
                    notifyDataSetChanged()
                }
            })
            // Rebinds all rows now, so the new row shows pause and the previous one shows play
            // again before preparation finishes.
            notifyDataSetChanged()
        } catch (ex: Exception) {
            currentPlayIndex = -1
            notifyDataSetChanged()
            // Falls back to an empty text when the exception carries no message.
            T.shortShow(ex.message ?: "")
        }
    }

    fun setOnShareItemOnClick(mIShareItemOnClick: IShareItemOnClick) {
        this.mIShareItemOnClick = mIShareItemOnClick
    }

    fun setOnDeleteItemOnClick(mIDeleteItemOnClick: IDeleteItemOnClick) {
        this.mIDeleteItemOnClick = mIDeleteItemOnClick
    }

    interface IDeleteItemOnClick {
        fun onClickDelete(bean: RecordsBean, position: Int)
    }

    interface IShareItemOnClick {
        fun onClickShare(bean: RecordsBean)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val record_name = itemView.findViewById<TextView>(R.id.tv_record)
        val record_play = itemView.findViewById<ImageView>(R.id.tv_record_play)
        val record_del = itemView.findViewById<ImageView>(R.id.tv_record_del)!!
        val tv_record_share = itemView.findViewById<ImageView>(R.id.tv_record_share)
    }

    /**
     * Release frees the player for good; no row should be played after this call.
     */
    fun releaseMediaPlayer() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
        }
        mMediaPlayer.release()
    }
}
