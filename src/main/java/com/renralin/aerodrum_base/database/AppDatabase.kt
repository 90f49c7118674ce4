/*
 * Defines the Room database holding song, rhythm and chord tables and exposes one process-wide
 * instance whose DAOs the service objects fetch lazily.
 */
package com.renralin.aerodrum_base.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renralin.aerodrum_base.BaseApplication
import com.renralin.aerodrum_base.database.dao.ChordDao
import com.renralin.aerodrum_base.database.dao.RhythmDao
import com.renralin.aerodrum_base.database.dao.SongDao
import com.renralin.aerodrum_base.database.entity.ChordEntity
import com.renralin.aerodrum_base.database.entity.RhythmEntity
import com.renralin.aerodrum_base.database.entity.SongEntity

@Database(
    entities = [SongEntity::class, RhythmEntity::class, ChordEntity::class],
    exportSchema = false,
    version = DBConfig.DB_VERSION
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao
    abstract fun rhythmDao(): RhythmDao
    abstract fun chordDao(): ChordDao

    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers share one instance;
         * main-thread queries let service calls run on the UI thread.
         */
        val instance: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                    BaseApplication.instance.applicationContext,
                    AppDatabase::class.java, DBConfig.DB_NAME
            )
                .addMigrations(*DBConfig.getMigrations())
                .allowMainThreadQueries() //允许在主线程查询数据
                .build()
        }
    }
}
