/*
 * Stores song rows in the song table and fetches one by sid. The insertion adapter pairs a
 * 13-placeholder INSERT with a bind method that fills positions 1 to 13 in the listed column
 * order. insertAll wraps a whole list in one transaction. getSongByID runs a pooled
 * single-argument query and copies the first matching row into a new SongEntity.
 */
package com.renralin.aerodrum_base.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renralin.aerodrum_base.database.entity.SongEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDao_Impl implements SongDao {
    private final RoomDatabase __db;

    // Created once in the constructor and shared by every insertAll call.
    private final EntityInsertionAdapter __insertionAdapterOfSongEntity;

    public SongDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongEntity = new EntityInsertionAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes bind positions: author is 3, file_name 8, train 13. Every
                // value is bound by number, so reordering a column here without changing bind
                // would store values in the wrong columns. nullif(?, 0) stores an id of 0 as NULL.
                return "INSERT OR ABORT INTO `song`(`_id`,`sid`,`author`,`hard`,`drum_cnt`,`hot`,`max_score`,`file_name`,`url`,`style`,`title`,`voice_tag`,`train`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSid());
                // Each nullable string field is checked before binding, since bindString rejects
                // null; the int fields at positions 4 to 7 are bound directly.
                if (value.getAuthor() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAuthor());
                }
                stmt.bindLong(4, value.getHard());
                stmt.bindLong(5, value.getDrum_cnt());
                stmt.bindLong(6, value.getHot());
                stmt.bindLong(7, value.getMax_score());
                if (value.getFile_name() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFile_name());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUrl());
                }
                if (value.getStyle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStyle());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTitle());
                }
                if (value.getVoice_tag() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getVoice_tag());
                }
                // train is last in the column list even though it is an int, so it is bound at
                // position 13, after the strings.
                stmt.bindLong(13, value.getTrain());
            }
        };
    }

    @Override
    public List<Long> insertAll(List<SongEntity> song) {
        // One transaction covers the whole list. A failing insert skips setTransactionSuccessful,
        // endTransaction then rolls back rows already added in the same call, and the exception
        // reaches the caller.
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfSongEntity.insertAndReturnIdsList(song);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SongEntity getSongByID(int sid) {
        final String _sql = "SELECT * FROM song WHERE sid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are resolved by name once, before reading; getColumnIndexOrThrow
            // throws if the result lacks any of the thirteen columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfHard = _cursor.getColumnIndexOrThrow("hard");
            final int _cursorIndexOfDrumCnt = _cursor.getColumnIndexOrThrow("drum_cnt");
            final int _cursorIndexOfHot = _cursor.getColumnIndexOrThrow("hot");
            final int _cursorIndexOfMaxScore = _cursor.getColumnIndexOrThrow("max_score");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfVoiceTag = _cursor.getColumnIndexOrThrow("voice_tag");
            final int _cursorIndexOfTrain = _cursor.getColumnIndexOrThrow("train");
            final SongEntity _result;
            // An empty result gives null. Otherwise the first row is copied, with NULL integer
            // columns read as 0 and NULL text as null.
            if(_cursor.moveToFirst()) {
                _result = new SongEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setSid(_cursor.getInt(_cursorIndexOfSid));
                _result.setAuthor(_cursor.getString(_cursorIndexOfAuthor));
                _result.setHard(_cursor.getInt(_cursorIndexOfHard));
                _result.setDrum_cnt(_cursor.getInt(_cursorIndexOfDrumCnt));
                _result.setHot(_cursor.getInt(_cursorIndexOfHot));
                _result.setMax_score(_cursor.getInt(_cursorIndexOfMaxScore));
                _result.setFile_name(_cursor.getString(_cursorIndexOfFileName));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setStyle(_cursor.getString(_cursorIndexOfStyle));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setVoice_tag(_cursor.getString(_cursorIndexOfVoiceTag));
                _result.setTrain(_cursor.getInt(_cursorIndexOfTrain));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
