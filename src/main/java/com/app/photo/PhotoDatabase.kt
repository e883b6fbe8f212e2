/*
 * Gives the app one Room database with a single FileEntity table and access through FileDao.
 * getInstance builds it lazily on the application context under the name "_APP_DATABASE" and
 * returns the same object on every later call.
 */
package com.app.photo

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.file.dao.FileDao
import app.file.dao.FileEntity
import com.smzkk.dblsdcx.MainApplication

/**
 * With version 1 and no exported schema, changing FileEntity's columns requires raising the
 * version and supplying a migration.
 */
@Database(entities = [FileEntity::class], version = 1, exportSchema = false)
abstract class PhotoDatabase : RoomDatabase() {
    abstract fun fileDao(): FileDao

    companion object {
        private var instance: PhotoDatabase? = null

        /**
         * Locks on the companion, so concurrent first calls build only one database.
         */
        @Synchronized
        fun getInstance(): PhotoDatabase {
            if (instance == null) {
                instance = Room
                    .databaseBuilder(
                        MainApplication.contextDelegate,
                        PhotoDatabase::class.java,
                        "_APP_DATABASE"
                    )
                    .addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }
                    })
                    .build()
            }

            return instance!!
        }
    }
}
