/*
 * Room entity for table cache: one row per string key, holding raw bytes in column data. The DAO's
 * insert uses REPLACE, so saving an existing key overwrites its bytes.
 */
package com.talnevio.ott.cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @desc 缓存实体类
 */
@Entity(tableName = "cache")
public class CacheEntry {

    /**
     * 该字段作为数据库表的主键
     */
    @NonNull
    @PrimaryKey(autoGenerate = false)
    private String key;

    /**
     * 把缓存字段存入数据库中
     */
    @ColumnInfo(name = "data")
    private byte[] data;

    @NonNull
    public String getKey() {
        return key;
    }

    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
