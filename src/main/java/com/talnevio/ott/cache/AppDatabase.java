/*
 * Room database at schema version 1, with CacheEntry as its one table, reached through
 * getCacheDao.
 */
package com.talnevio.ott.cache;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * @desc 全局Room数据库
 */
@Database(entities = {CacheEntry.class}, exportSchema = false, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract CacheDao getCacheDao();

}
