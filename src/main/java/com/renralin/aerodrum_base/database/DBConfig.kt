/*
 * Holds the database file name, schema version and Room upgrade migrations.
 */
package com.renralin.aerodrum_base.database

import androidx.room.migration.Migration

object DBConfig {
    const val DB_VERSION = 1
    const val DB_NAME = "AeroDrum.db"

    //数据库升级配置
    fun getMigrations(): Array<Migration> {
        return arrayOf(
            //可以添加很多升级操作
        )
    }
}
