/*
 * Room access to the rhythm table, with a bulk insert that returns the new row IDs in list order
 * and a single-row lookup by the sid column rather than by _id.
 */
package com.renralin.aerodrum_base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.renralin.aerodrum_base.database.entity.RhythmEntity

@Dao
interface RhythmDao {
    @Query("SELECT * FROM rhythm WHERE $FIELD_SID = :sid")
    fun getRhythmBySid(sid: Int): RhythmEntity

    @Insert
    fun insertAll(songs: List<RhythmEntity>): List<Long>

    companion object {
        private const val TABLE_NAME = "rhythm"

        private const val FIELD_SID = "sid"
    }
}
