package com.xh.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between screens, by long key.
 */
public class CacheHelper {

    private static final CacheHelper INSTANCE = new CacheHelper();

    private final Map<Long, Object> memCache = new HashMap<>();
    // Keys start at the current time, so they do not meet small fixed keys.
    private long nextKey = System.currentTimeMillis();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /** Stores the data and returns its key. */
    public synchronized long addDataToMemory(Object data) {
        long key = nextKey++;
        memCache.put(key, data);
        return key;
    }

    public synchronized Object getDataFromMemCache(long key) {
        return memCache.get(key);
    }

    public synchronized void removeDataFromMemory(long key) {
        memCache.remove(key);
    }

    public synchronized Object getAndRemoveDataFromMemCache(long key) {
        return memCache.remove(key);
    }
}
