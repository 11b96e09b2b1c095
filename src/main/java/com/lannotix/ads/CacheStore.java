/*
 * Defines a key-based store of cached byte payloads, where each entry keeps its MIME type, headers
 * and timestamps and freshness is judged against the wall clock.
 */
package com.lannotix.ads;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 缓存存储接口
 */
public interface CacheStore {

    /** 缓存条目：原始数据与过期时间 */
    class CacheEntry implements Serializable {
        public byte[] data;
        /** 过期时间(绝对时间) */
        public long expiresAt;
        public long softExpiry;
        public long storedAt;
        public String mimeType;
        /**
         * Defaults to an immutable empty map, so assign a new map instead of adding to it.
         */
        public Map<String, List<String>> headers = Collections.emptyMap();

        /** 当前时间未超过过期时间时返回 true */
        public boolean isFresh() {
            return System.currentTimeMillis() <= expiresAt;
        }
    }


    /**
     * 根据 key 获取缓存条目
     */
    CacheEntry get(String key);

    /**
     * 写入/覆盖缓存条目
     */
    void put(String key, CacheEntry entry);


    /**
     * 清空缓存
     */
    void clear();
}
