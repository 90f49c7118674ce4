/*
 * Creates and manages the SQLite database behind AppDatabase, which holds the three tables song,
 * rhythm and chord. createOpenHelper wires a RoomOpenHelper delegate that can create, drop and
 * check those tables against a fixed column layout, then passes the settings to the configured
 * helper factory. The invalidation tracker watches the same three tables, and clearAllTables
 * empties all of them in one transaction. Each DAO getter builds its DAO lazily, at most once, and
 * passes this database to it, so every DAO runs its queries and transactions through the same open
 * helper.
 */
package com.renralin.aerodrum_base.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renralin.aerodrum_base.database.dao.ChordDao;
import com.renralin.aerodrum_base.database.dao.ChordDao_Impl;
import com.renralin.aerodrum_base.database.dao.RhythmDao;
import com.renralin.aerodrum_base.database.dao.RhythmDao_Impl;
import com.renralin.aerodrum_base.database.dao.SongDao;
import com.renralin.aerodrum_base.database.dao.SongDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; volatile so that a thread doing the unlocked null check in the getter sees a fully
  // built object. It starts null and is assigned at most once.
  private volatile SongDao _songDao;

  private volatile RhythmDao _rhythmDao;

  private volatile ChordDao _chordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 1. The two strings after the delegate are the identity
    // hashes that RoomOpenHelper compares with the one stored in room_master_table to decide
    // whether the file on disk matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` INTEGER NOT NULL, `author` TEXT NOT NULL, `hard` INTEGER NOT NULL, `drum_cnt` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `max_score` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `url` TEXT NOT NULL, `style` TEXT NOT NULL, `title` TEXT NOT NULL, `voice_tag` TEXT NOT NULL, `train` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rhythm` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` INTEGER NOT NULL, `file_name` TEXT NOT NULL, `drum_count` INTEGER NOT NULL, `dtx` TEXT NOT NULL, `train` INTEGER NOT NULL, `title` TEXT NOT NULL, `voice_tag` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chord_name` TEXT NOT NULL, `chord_info` TEXT NOT NULL, `chord_show` INTEGER NOT NULL)");
        // room_master_table keeps a single row under the fixed key 42. INSERT OR REPLACE
        // overwrites that row instead of adding another one, so only one hash is ever stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6d019c703905a8ca784c23bbfccb4ec3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `song`");
        _db.execSQL("DROP TABLE IF EXISTS `rhythm`");
        _db.execSQL("DROP TABLE IF EXISTS `chord`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so those callbacks can already query through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(13);
        // The last argument is the primary-key position: _id gets 1 as the first and only key
        // column, and every other column gets 0.
        _columnsSong.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsSong.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0));
        _columnsSong.put("author", new TableInfo.Column("author", "TEXT", true, 0));
        _columnsSong.put("hard", new TableInfo.Column("hard", "INTEGER", true, 0));
        _columnsSong.put("drum_cnt", new TableInfo.Column("drum_cnt", "INTEGER", true, 0));
        _columnsSong.put("hot", new TableInfo.Column("hot", "INTEGER", true, 0));
        _columnsSong.put("max_score", new TableInfo.Column("max_score", "INTEGER", true, 0));
        _columnsSong.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0));
        _columnsSong.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsSong.put("style", new TableInfo.Column("style", "TEXT", true, 0));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsSong.put("voice_tag", new TableInfo.Column("voice_tag", "TEXT", true, 0));
        _columnsSong.put("train", new TableInfo.Column("train", "INTEGER", true, 0));
        // The empty sets mean no foreign keys or indices are expected on this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("song", _columnsSong, _foreignKeysSong, _indicesSong);
        final TableInfo _existingSong = TableInfo.read(_db, "song");
        // Tables are checked in the order song, rhythm, chord, and the first mismatch stops the
        // check.
        if (!_infoSong.equals(_existingSong)) {
          throw new IllegalStateException("Migration didn't properly handle song(com.renralin.aerodrum_base.database.entity.SongEntity).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        final HashMap<String, TableInfo.Column> _columnsRhythm = new HashMap<String, TableInfo.Column>(8);
        _columnsRhythm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsRhythm.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0));
        _columnsRhythm.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0));
        _columnsRhythm.put("drum_count", new TableInfo.Column("drum_count", "INTEGER", true, 0));
        _columnsRhythm.put("dtx", new TableInfo.Column("dtx", "TEXT", true, 0));
        _columnsRhythm.put("train", new TableInfo.Column("train", "INTEGER", true, 0));
        _columnsRhythm.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsRhythm.put("voice_tag", new TableInfo.Column("voice_tag", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRhythm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRhythm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRhythm = new TableInfo("rhythm", _columnsRhythm, _foreignKeysRhythm, _indicesRhythm);
        final TableInfo _existingRhythm = TableInfo.read(_db, "rhythm");
        if (!_infoRhythm.equals(_existingRhythm)) {
          throw new IllegalStateException("Migration didn't properly handle rhythm(com.renralin.aerodrum_base.database.entity.RhythmEntity).\n"
                  + " Expected:\n" + _infoRhythm + "\n"
                  + " Found:\n" + _existingRhythm);
        }
        final HashMap<String, TableInfo.Column> _columnsChord = new HashMap<String, TableInfo.Column>(4);
        _columnsChord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsChord.put("chord_name", new TableInfo.Column("chord_name", "TEXT", true, 0));
        _columnsChord.put("chord_info", new TableInfo.Column("chord_info", "TEXT", true, 0));
        _columnsChord.put("chord_show", new TableInfo.Column("chord_show", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChord = new TableInfo("chord", _columnsChord, _foreignKeysChord, _indicesChord);
        final TableInfo _existingChord = TableInfo.read(_db, "chord");
        if (!_infoChord.equals(_existingChord)) {
          throw new IllegalStateException("Migration didn't properly handle chord(com.renralin.aerodrum_base.database.entity.ChordEntity).\n"
                  + " Expected:\n" + _infoChord + "\n"
                  + " Found:\n" + _existingChord);
        }
      }
    }, "6d019c703905a8ca784c23bbfccb4ec3", "8a0f587d1462eb9e4b83ae0ecfbdba7d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper. The
    // callback above runs when the helper actually opens the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the table names used in queries. Observers of any of these tables are
    // notified when writes touch them.
    return new InvalidationTracker(this, "song","rhythm","chord");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `song`");
      _db.execSQL("DELETE FROM `rhythm`");
      _db.execSQL("DELETE FROM `chord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction. The inTransaction
      // check covers a caller that still holds an outer transaction, which endTransaction alone
      // does not close.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SongDao songDao() {
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }

  @Override
  public RhythmDao rhythmDao() {
    if (_rhythmDao != null) {
      return _rhythmDao;
    } else {
      synchronized(this) {
        if(_rhythmDao == null) {
          _rhythmDao = new RhythmDao_Impl(this);
        }
        return _rhythmDao;
      }
    }
  }

  @Override
  public ChordDao chordDao() {
    if (_chordDao != null) {
      return _chordDao;
    } else {
      synchronized(this) {
        if(_chordDao == null) {
          _chordDao = new ChordDao_Impl(this);
        }
        return _chordDao;
      }
    }
  }
}
