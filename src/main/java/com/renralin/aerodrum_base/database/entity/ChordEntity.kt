package com.renralin.aerodrum_base.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chord")
class ChordEntity {
    /**
     * With autoGenerate, an id of 0 is treated as unset, so insert assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id = 0

    @ColumnInfo(name = "chord_name")
    var chordName = ""

    /**
     * Nonzero means shown; ChordDao.getShownChords filters on this.
     */
    @ColumnInfo(name = "chord_show")
    var chordShow = 0

    @ColumnInfo(name = "chord_info")
    var chordInfo = ""
}
