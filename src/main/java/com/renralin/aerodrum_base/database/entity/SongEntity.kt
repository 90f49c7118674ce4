/*
 * Room row for the song table with one mutable property per column, read by sid through SongDao,
 * where a default id of 0 lets Room generate the key on insert.
 */
package com.renralin.aerodrum_base.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "song")
class SongEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id = 0

    @ColumnInfo(name = "sid")
    var sid = 0

    @ColumnInfo(name = "title")
    var title = ""

    @ColumnInfo(name = "new")
    var new = 0

    @ColumnInfo(name = "style")
    var style = ""

    @ColumnInfo(name = "author")
    var author = ""

    @ColumnInfo(name = "url")
    var url = ""

    @ColumnInfo(name = "max_score")
    var max_score = 0

    @ColumnInfo(name = "file_name")
    var file_name = ""

    @ColumnInfo(name = "voice_tag")
    var voice_tag = ""

    @ColumnInfo(name = "train")
    var train = 0

    @ColumnInfo(name = "hard")
    var hard = 0

    @ColumnInfo(name = "hot")
    var hot = 0

    /**
     * The column is named drum_cnt here, unlike drum_count in RhythmEntity.
     */
    @ColumnInfo(name = "drum_cnt")
    var drum_cnt = 0
}
