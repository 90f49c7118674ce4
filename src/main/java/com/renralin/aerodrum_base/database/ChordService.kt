/*
 * Wraps ChordDao in a singleton that forwards each call straight to the DAO, plus a batch update
 * that assigns show positions inside one transaction.
 */
package com.renralin.aerodrum_base.database

import com.renralin.aerodrum_base.database.dao.ChordDao
import com.renralin.aerodrum_base.database.entity.ChordEntity

object ChordService{
    internal val mChordDao:ChordDao by lazy {
        AppDatabase.instance.chordDao()
    }

    fun updateChord(name: String, show: Int): Int {
        return mChordDao.updateChord(name, show)
    }

    fun getDefaultChords(): List<ChordEntity> {
        return mChordDao.getShownChords()
    }

    fun getChordByName(name: String): ChordEntity? {
        return mChordDao.getChordByName(name)
    }

    fun getChordsByName(names: List<String>): List<ChordEntity> {
        return mChordDao.getChordsByName(names)
    }

    fun getAllChords(): List<ChordEntity> {
        return mChordDao.getAllChords()
    }

    //清除已有的和弦
    fun deleteAllChords(): Int {
        return mChordDao.deleteAllChords()
    }

    fun insertAll(chords: List<ChordEntity>): List<Long> {
        return mChordDao.insertAll(chords)
    }

    /**
     * Sets each non-empty name's show value to its 1-based index in one transaction, so a failure
     * leaves no partial update; empty entries are skipped but keep their index, so ["C", "", "G"]
     * gives C 1 and G 3.
     */
    fun updateChords(chords: List<String>) {
        AppDatabase.instance.runInTransaction {
            for (i in chords.indices) {
                if (chords[i].isNotEmpty()) {
                    mChordDao.updateChord(chords[i], i + 1)
                }
            }
        }
    }
}
