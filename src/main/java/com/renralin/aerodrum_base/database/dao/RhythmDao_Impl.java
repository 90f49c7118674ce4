/*
 * Writes rhythm rows to the rhythm table and reads one back by its sid through Room's
 * RoomDatabase. The constructor builds an insertion adapter whose SQL text and bind method must
 * stay in step, because each ? position in createQuery matches the index used in bind. insertAll
 * runs every insert of a list inside one transaction, and getRhythmBySid copies the first matching
 * cursor row onto a new RhythmEntity.
 */
package com.renralin.aerodrum_base.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renralin.aerodrum_base.database.entity.RhythmEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RhythmDao_Impl implements RhythmDao {
    private final RoomDatabase __db;

    // Built once in the constructor and reused by every insertAll call.
    private final EntityInsertionAdapter __insertionAdapterOfRhythmEntity;

    public RhythmDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRhythmEntity = new EntityInsertionAdapter<RhythmEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was left at 0 is
                // inserted with a NULL _id rather than the literal 0; OR ABORT makes a constraint
                // clash throw.
                return "INSERT OR ABORT INTO `rhythm`(`_id`,`sid`,`file_name`,`drum_count`,`dtx`,`train`,`title`,`voice_tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RhythmEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSid());
                // Strings are bound as NULL when missing because bindString does not take null;
                // int fields always bind, so an unset number is stored as 0.
                if (value.getFile_name() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFile_name());
                }
                stmt.bindLong(4, value.getDrum_count());
                if (value.getDtx() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDtx());
                }
                stmt.bindLong(6, value.getTrain());
                if (value.getTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTitle());
                }
                if (value.getVoice_tag() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getVoice_tag());
                }
            }
        };
    }

    @Override
    public List<Long> insertAll(List<RhythmEntity> rhythm) {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the whole list, so a batch of 3 with a bad second row leaves none stored. Otherwise the
        // returned ids follow the input order.
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfRhythmEntity.insertAndReturnIdsList(rhythm);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RhythmEntity getRhythmBySid(int sid) {
        final String _sql = "SELECT * FROM rhythm WHERE sid = ?";
        // The statement comes from Room's shared pool, sized for one argument, and must be
        // released in the finally block to go back to it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sid);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("sid");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            final int _cursorIndexOfDrumCount = _cursor.getColumnIndexOrThrow("drum_count");
            final int _cursorIndexOfDtx = _cursor.getColumnIndexOrThrow("dtx");
            final int _cursorIndexOfTrain = _cursor.getColumnIndexOrThrow("train");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfVoiceTag = _cursor.getColumnIndexOrThrow("voice_tag");
            final RhythmEntity _result;
            // Only the first row is read, so with several rows sharing a sid and no ORDER BY the
            // one returned is up to SQLite; no match returns null. NULL text columns come back as
            // null and NULL integer columns as 0.
            if(_cursor.moveToFirst()) {
                _result = new RhythmEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setSid(_cursor.getInt(_cursorIndexOfSid));
                _result.setFile_name(_cursor.getString(_cursorIndexOfFileName));
                _result.setDrum_count(_cursor.getInt(_cursorIndexOfDrumCount));
                _result.setDtx(_cursor.getString(_cursorIndexOfDtx));
                _result.setTrain(_cursor.getInt(_cursorIndexOfTrain));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setVoice_tag(_cursor.getString(_cursorIndexOfVoiceTag));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
