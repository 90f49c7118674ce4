/*
 * Binds each VideoBean's title into an item_video row and opens VideoActivity with that video's
 * path when the row is tapped. It reads the list it was given by reference, so the owner must call
 * a notify method after changing that list for the rows to update.
 */
package com.renralin.aerodrumkit.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrum_base.net.bean.VideoBean
import com.renralin.aerodrumkit.R

class VideoRecycleAdapter (
        val context: Context,
        val videos:ArrayList<VideoBean>)
    : RecyclerView.Adapter<VideoRecycleAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.video_name.text = videos[position].title
        // Setting the listener on every bind replaces the one left from the row's previous item
        // when views are recycled.
        holder.video_layout.setOnClickListener {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra(VideoActivity.VIDEO_URL, videos[position].path)
            context.startActivity(intent)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These throw if item_video lacks these ids or they are different view types.
         */
        val video_name: TextView = itemView.findViewById(R.id.tv_record)
        val video_layout : LinearLayout = itemView.findViewById(R.id.ll_video)
    }
}
