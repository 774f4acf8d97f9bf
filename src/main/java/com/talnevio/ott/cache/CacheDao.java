package com.talnevio.ott.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * @desc Room数据库访问对象
 */
@Dao
public interface CacheDao {

    /**
     * @param key 缓存的key
     * @return 根据key获取缓存数据
     */
    @Query("SELECT * FROM cache WHERE `key` = :key")
    CacheEntry getByKey(String key);

    /**
     * @param info 缓存实体
     * @return 插入或替换缓存数据
     */
    @Insert(entity = CacheEntry.class, onConflict = OnConflictStrategy.REPLACE)
    long insert(CacheEntry info);

}
