package com.renralin.aerodrum_guitar.master

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renralin.aerodrum_base.net.bean.MasterSongBean
import com.renralin.aerodrum_guitar.R
import com.bumptech.glide.Glide

import java.util.ArrayList

/**
 * Shows songs in list order and reads the list on every bind, so any change to songs must be
 * followed by an adapter notify call.
 */
class SongsAdapter(
    val context: Context,
    val songs: ArrayList<MasterSongBean>
) :
    RecyclerView.Adapter<SongsAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val songImg = view.findViewById<ImageView>(R.id.song_img)
        val songName = view.findViewById<TextView>(R.id.song_name)
        val songSinger = view.findViewById<TextView>(R.id.song_singer)
    }

    private var onItemClickListener: ((MasterSongBean) -> Unit)? = null
    fun setOnItemClickListener(listener: ((MasterSongBean) -> Unit)?) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_songs_adapter, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // img_url is parsed into a Uri, and Glide loads that Uri into the row image.
        val uri = Uri.parse(songs[position].img_url)
        Glide.with(context).load(uri).into(holder.songImg)
        holder.songName.text = songs[position].name
        holder.songSinger.text = songs[position].author

        // The listener and the row's current position are read at click time, so one set after
        // binding still applies and a row moved by a ranged notify reports its own song; while the
        // listener is null, or the row has no position, clicks do nothing.
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(songs[holder.adapterPosition])
            }
        }
    }

}
