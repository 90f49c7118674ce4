/*
 * Holds a lazily fetched song DAO from the shared database singleton.
 */
package com.renralin.aerodrum_base.database

import com.renralin.aerodrum_base.database.dao.SongDao

object SongService {
    //歌曲
    private val mSongDao: SongDao by lazy {
        AppDatabase.instance.songDao()
    }


}
