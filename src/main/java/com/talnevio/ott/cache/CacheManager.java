/*
 * Stores objects by key in a Room database, writing each value through Java object streams into a
 * byte array and reading it back with its original runtime type. One instance is kept per
 * application context, and the database allows main-thread queries, so get and put run
 * synchronously on the caller's thread. put with null stores an entry without data, which get
 * reports as null just like a missing key.
 */
package com.talnevio.ott.cache;

import android.content.Context;

import androidx.room.Room;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @desc 缓存管理：按key存取对象，值以Java序列化存入Room数据库，取出时保持原来的类型
 */
public class CacheManager {

    /**
     * Replaced whenever getInstance sees a different application context, compared by reference.
     */
    private static CacheManager instance;

    private final Context context;

    private final CacheDao cacheDao;

    private CacheManager(Context context) {
        this.context = context;
        // 调用方在主线程读写，且写入后可能立即结束进程，所以同步访问数据库
        cacheDao = Room.databaseBuilder(context, AppDatabase.class, "cache.db")
                .allowMainThreadQueries()
                .build()
                .getCacheDao();
    }

    public static synchronized CacheManager getInstance(Context context) {
        // 每个应用进程一个实例
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return key对应的对象；不存在、已清除或无法读取时返回null
     */
    public Object get(String key) {
        CacheEntry entry = cacheDao.getByKey(key);
        if (entry == null || entry.getData() == null) {
            return null;
        }
        // Any failure while reading, such as a stored class that has since changed, returns null
        // instead of throwing.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(entry.getData()))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 存入对象（需可序列化）；value为null时清除该key
     */
    public synchronized void put(String key, Object value) {
        // An entry is built and inserted even when value is null, leaving its data unset so get
        // returns null for that key.
        CacheEntry entry = new CacheEntry();
        entry.setKey(key);
        if (value != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            } catch (java.io.IOException e) {
                // A value that cannot be serialized, for example one holding a non-Serializable
                // field, surfaces as IllegalArgumentException with the key as its message.
                throw new IllegalArgumentException(key, e);
            }
            entry.setData(bytes.toByteArray());
        }
        cacheDao.insert(entry);
    }

}
