/*
 * Room access to the song table, with a bulk insert that returns the new row IDs and a lookup of
 * one song by sid, not by _id.
 */
package com.renralin.aerodrum_base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.renralin.aerodrum_base.database.entity.SongEntity

@Dao
interface SongDao {
    @Query("SELECT * FROM song WHERE $FIELD_SID = :sid")
    fun getSongByID(sid: Int): SongEntity

    @Insert
    fun insertAll(songs: List<SongEntity>): List<Long>

    companion object {
        private const val TABLE_NAME = "song"

        private const val FIELD_SID = "sid"
    }
}
