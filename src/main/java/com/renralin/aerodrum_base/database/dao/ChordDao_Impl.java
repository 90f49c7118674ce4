/*
 * Runs the chord table queries through the RoomDatabase it is given and maps rows to ChordEntity
 * by column name. Writes (a batch insert, an update of chord_show by name, and delete-all) each
 * run in their own transaction, using statements set up once in the constructor. Reads acquire a
 * pooled RoomSQLiteQuery, bind its arguments, copy every row out of the cursor, then close the
 * cursor and release the query. getRawChordsByName instead returns the open cursor, which the
 * caller owns and must close.
 */
package com.renralin.aerodrum_base.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renralin.aerodrum_base.database.entity.ChordEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChordDao_Impl implements ChordDao {
  // Database that every statement, query and transaction in this class goes through.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChordEntity> __insertionAdapterOfChordEntity;

  // A SharedSQLiteStatement reuses one compiled statement when it is free and compiles another
  // while it is in use, so every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChords;

  public ChordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChordEntity = new EntityInsertionAdapter<ChordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. A
        // nonzero id is inserted as given, and OR ABORT makes a duplicate id fail. Example: an
        // entity with id 0 gets the next free _id, while one with id 5 is stored as 5.
        return "INSERT OR ABORT INTO `chord`(`_id`,`chord_name`,`chord_info`,`chord_show`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChordEntity value) {
        // Bind indices follow the column order in the query: 1 _id, 2 name, 3 info, 4 show. A null
        // name or info is bound as NULL, which the NOT NULL columns reject with a constraint
        // error.
        stmt.bindLong(1, value.getId());
        if (value.getChordName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChordName());
        }
        if (value.getChordInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChordInfo());
        }
        stmt.bindLong(4, value.getChordShow());
      }
    };
    this.__preparedStmtOfUpdateChord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first ? is chord_show and the second is chord_name, matching the bind order in
        // updateChord.
        final String _query = "UPDATE chord set chord_show = ? WHERE chord_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllChords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chord";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(List<ChordEntity> chords) {
    // The whole list is inserted in one transaction. If any row fails, for example on a duplicate
    // _id, the exception skips setTransactionSuccessful and the rows already inserted roll back.
    // On success the list holds each new row id in input order; an empty input gives an empty
    // list.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfChordEntity.insertAndReturnIdsList(chords);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChord(String chord_name, int chord_show) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChord.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, chord_show);
      _argIndex = 2;
      // A null name is bound as NULL. chord_name = NULL is never true in SQL, so the update then
      // changes 0 rows.
      if (chord_name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, chord_name);
      }
      // Returns the number of rows changed. The schema does not make chord_name unique, so several
      // rows can change.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChord.release(_stmt);
    }
  }

  @Override
  public int deleteAllChords() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChords.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were deleted; 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllChords.release(_stmt);
    }
  }

  @Override
  public ChordEntity getChordByName(String name) {
    final String _sql = "SELECT * FROM chord WHERE chord_name = ? ";
    // Takes a pooled query with one argument slot; it is given back in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looking columns up by name keeps the mapping correct whatever order SELECT * returns. A
      // missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChordName = _cursor.getColumnIndexOrThrow("chord_name");
      final int _cursorIndexOfChordInfo = _cursor.getColumnIndexOrThrow("chord_info");
      final int _cursorIndexOfChordShow = _cursor.getColumnIndexOrThrow("chord_show");
      final ChordEntity _result;
      // Only the first row is read when several chords share the name. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = new ChordEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpChordName;
        _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
        _result.setChordName(_tmpChordName);
        final String _tmpChordInfo;
        _tmpChordInfo = _cursor.getString(_cursorIndexOfChordInfo);
        _result.setChordInfo(_tmpChordInfo);
        final int _tmpChordShow;
        _tmpChordShow = _cursor.getInt(_cursorIndexOfChordShow);
        _result.setChordShow(_tmpChordShow);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChordEntity> getChordsByName(List<String> chordNames) {
    // Appends one placeholder per name, so three names give "in (?,?,?)", and binds them from
    // index 1 in list order. chordNames must not be null, because size() is called on it. An empty
    // list yields "in ()", which SQLite accepts and which matches nothing.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM chord WHERE chord_name in (");
    final int _inputSize = chordNames.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : chordNames) {
      // A null entry binds NULL, which never equals a name, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChordName = _cursor.getColumnIndexOrThrow("chord_name");
      final int _cursorIndexOfChordInfo = _cursor.getColumnIndexOrThrow("chord_info");
      final int _cursorIndexOfChordShow = _cursor.getColumnIndexOrThrow("chord_show");
      // The list is sized from the cursor count. Rows come in SQLite's order, not input order, and
      // a name repeated in the input does not repeat its rows.
      final List<ChordEntity> _result = new ArrayList<ChordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChordEntity _item_1;
        _item_1 = new ChordEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpChordName;
        _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
        _item_1.setChordName(_tmpChordName);
        final String _tmpChordInfo;
        _tmpChordInfo = _cursor.getString(_cursorIndexOfChordInfo);
        _item_1.setChordInfo(_tmpChordInfo);
        final int _tmpChordShow;
        _tmpChordShow = _cursor.getInt(_cursorIndexOfChordShow);
        _item_1.setChordShow(_tmpChordShow);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChordEntity> getShownChords() {
    // Any nonzero chord_show counts as shown, for example 1 or 2; only 0 is excluded.
    final String _sql = "SELECT * FROM chord WHERE chord_show != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChordName = _cursor.getColumnIndexOrThrow("chord_name");
      final int _cursorIndexOfChordInfo = _cursor.getColumnIndexOrThrow("chord_info");
      final int _cursorIndexOfChordShow = _cursor.getColumnIndexOrThrow("chord_show");
      final List<ChordEntity> _result = new ArrayList<ChordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChordEntity _item;
        _item = new ChordEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpChordName;
        _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
        _item.setChordName(_tmpChordName);
        final String _tmpChordInfo;
        _tmpChordInfo = _cursor.getString(_cursorIndexOfChordInfo);
        _item.setChordInfo(_tmpChordInfo);
        final int _tmpChordShow;
        _tmpChordShow = _cursor.getInt(_cursorIndexOfChordShow);
        _item.setChordShow(_tmpChordShow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getAllChordsCount() {
    // COUNT always yields one row; the 0 fallback only covers an empty cursor. Because _id is NOT
    // NULL, COUNT(_id) equals the row count.
    final String _sql = "SELECT COUNT(_id) FROM chord ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getRawChordsByName(String name) {
    // The caller supplies any wildcards: "C%" matches names starting with C. Without wildcards,
    // the pattern acts as equality that ignores case for ASCII letters.
    final String _sql = "SELECT * FROM chord WHERE chord_name LIKE ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // The cursor is returned open and unread; the caller must close it.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public List<ChordEntity> getRawChordsByType(String type) {
    // Same LIKE match on chord_name as getRawChordsByName, but the rows are copied into a list and
    // the cursor is closed here. The type argument is matched against chord_name.
    final String _sql = "SELECT * FROM chord WHERE chord_name LIKE ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChordName = _cursor.getColumnIndexOrThrow("chord_name");
      final int _cursorIndexOfChordInfo = _cursor.getColumnIndexOrThrow("chord_info");
      final int _cursorIndexOfChordShow = _cursor.getColumnIndexOrThrow("chord_show");
      final List<ChordEntity> _result = new ArrayList<ChordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChordEntity _item;
        _item = new ChordEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpChordName;
        _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
        _item.setChordName(_tmpChordName);
        final String _tmpChordInfo;
        _tmpChordInfo = _cursor.getString(_cursorIndexOfChordInfo);
        _item.setChordInfo(_tmpChordInfo);
        final int _tmpChordShow;
        _tmpChordShow = _cursor.getInt(_cursorIndexOfChordShow);
        _item.setChordShow(_tmpChordShow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChordEntity> getAllChords() {
    // Returns every chord row, or an empty list for an empty table.
    final String _sql = "SELECT * FROM chord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfChordName = _cursor.getColumnIndexOrThrow("chord_name");
      final int _cursorIndexOfChordInfo = _cursor.getColumnIndexOrThrow("chord_info");
      final int _cursorIndexOfChordShow = _cursor.getColumnIndexOrThrow("chord_show");
      final List<ChordEntity> _result = new ArrayList<ChordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChordEntity _item;
        _item = new ChordEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpChordName;
        _tmpChordName = _cursor.getString(_cursorIndexOfChordName);
        _item.setChordName(_tmpChordName);
        final String _tmpChordInfo;
        _tmpChordInfo = _cursor.getString(_cursorIndexOfChordInfo);
        _item.setChordInfo(_tmpChordInfo);
        final int _tmpChordShow;
        _tmpChordShow = _cursor.getInt(_cursorIndexOfChordShow);
        _item.setChordShow(_tmpChordShow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
