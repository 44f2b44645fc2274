/*
 * Declares the Room database file "rastar" with PostDraft and Face tables at schema version 4. It
 * exposes a single lazily built instance and DAO accessors for each table.
 */
package com.galrovio.rastar.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.format.ApplicationHolder.AppContext
import app.db.dao.FaceDao
import app.db.dao.PostDraftDao
import app.db.entity.Face
import app.db.entity.PostDraft

@Database(entities = [PostDraft::class,Face::class], version = 4)
abstract class AppDatabase : RoomDatabase() {
    abstract fun faceDao(): FaceDao
    abstract fun postDraftDao(): PostDraftDao

    companion object {
        /**
         * Built on first access and then reused. Queries may run on the main thread. A version
         * bump without a matching migration drops and recreates the tables, which erases stored
         * drafts and faces.
         */
        val db by lazy {
            Room.databaseBuilder(
                AppContext.get(),
                AppDatabase::class.java,
                "rastar"
            ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
        }

        fun getDatabase(): AppDatabase {
            return db
        }
    }
}
