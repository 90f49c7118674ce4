/*
 * Room data-access interface for the chord table, covering bulk replacement, visibility toggled by
 * writing chord_show through updateChord, and lookups by exact name, by name list or by LIKE
 * pattern.
 */
package com.renralin.aerodrum_base.database.dao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.renralin.aerodrum_base.database.entity.ChordEntity

@Dao
interface ChordDao {
    @Query("SELECT * FROM chord")
    fun getAllChords(): List<ChordEntity>

    @Query("DELETE FROM chord")
    fun deleteAllChords(): Int

    @Insert
    fun insertAll(chords: List<ChordEntity>): List<Long>

    /**
     * Any nonzero chord_show value counts as shown.
     */
    @Query("SELECT * FROM chord WHERE chord_show != 0")
    fun  getShownChords(): List<ChordEntity>

    /**
     * Returns the number of rows changed, so 0 means no chord had that name.
     */
    @Query("UPDATE chord set $FIELD_SHOW = :show WHERE $FIELD_NAME = :name")
    fun updateChord(name: String, show: Int): Int

    @Query("SELECT * FROM chord WHERE $FIELD_NAME in (:names) ")
    fun getChordsByName(names: List<String>): List<ChordEntity>

    @Query("SELECT COUNT($FIELD_ID) FROM chord ")
    fun getAllChordsCount(): Long

    @Query("SELECT * FROM chord WHERE $FIELD_NAME = :name ")
    fun getChordByName(name: String): ChordEntity?

    @Query("SELECT * FROM chord WHERE $FIELD_NAME LIKE :type ")
    fun getRawChordsByType(type: String): List<ChordEntity>

    /**
     * The caller owns the returned Cursor and must close it, and any LIKE wildcards come from the
     * caller's pattern.
     */
    @Query("SELECT * FROM chord WHERE $FIELD_NAME LIKE :name ")
    fun getRawChordsByName(name: String): Cursor

    companion object {
        private const val TABLE_NAME = "chord"
        private const val FIELD_ID = "_id"

        const val FIELD_NAME = "chord_name"
        const val FIELD_INFO = "chord_info"
        const val FIELD_SHOW = "chord_show"
    }
}
