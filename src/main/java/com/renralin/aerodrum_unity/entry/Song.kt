/*
 * Holds one song's record, with a default for every field, and copies it field by field into a new
 * database SongEntity.
 */
package com.renralin.aerodrum_unity.entry

import com.renralin.aerodrum_base.database.entity.SongEntity

@Suppress("PropertyName")
data class Song(
    var id: Int = 0,
    var author: String = "",
    var hard: Int = 0,
    var drum_cnt: Int = 0,
    var is_hot: Int = 0,
    var is_new: Int = 0,
    var max_score: Int = 0,
    var file_name: String = "",
    var style: String = "",
    var title: String = "",
    var url: String = "",
    var voice_tag: String = "",
    var is_train: Int = 0
) {
    /**
     * Inside apply, bare names refer to the entity, so this@Song is needed to read the song's own
     * values.
     */
    fun toSongEntity(): SongEntity = SongEntity().apply {
        sid = this@Song.id
        author = this@Song.author
        hard = this@Song.hard
        drum_cnt = this@Song.drum_cnt
        // The flag fields lose their is_ prefix, and id becomes sid.
        hot = this@Song.is_hot
        new = this@Song.is_new
        max_score = this@Song.max_score
        file_name = this@Song.file_name
        style = this@Song.style
        title = this@Song.title
        url = this@Song.url
        voice_tag = this@Song.voice_tag
        train = this@Song.is_train
    }
}
