package com.renralin.aerodrum_base.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "rhythm")
class RhythmEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id = 0

    /**
     * Lookup key used by RhythmDao, separate from the generated _id.
     */
    @ColumnInfo(name = "sid")
    var sid = 0

    @ColumnInfo(name = "title")
    var title = ""

    @ColumnInfo(name = "dtx")
    var dtx = ""

    @ColumnInfo(name = "file_name")
    var file_name = ""

    @ColumnInfo(name = "voice_tag")
    var voice_tag = ""

    @ColumnInfo(name = "train")
    var train = 0
    @ColumnInfo(name = "drum_count")
    var drum_count = 0
}
