/*
 * Keeps response strings in memory for the whole process, keyed by RequestParams.getCacheKey().
 * Each entry is held through a SoftReference, so the garbage collector may clear it under memory
 * pressure. The has-check removes entries whose referent was cleared and reports them as absent.
 */
package com.tool.libirary.http;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class HttpCacheManager {

    private static volatile HttpCacheManager mManager;

    /**
     * A ConcurrentHashMap, so background request tasks and the UI thread can reach it at once.
     */
    private ConcurrentHashMap<String, SoftReference<LruMemoryCache>> mCache;

    private HttpCacheManager() {
        mCache = new ConcurrentHashMap<String, SoftReference<LruMemoryCache>>();
    }

    public static synchronized HttpCacheManager getInstance() {
        if(mManager == null) {
            mManager = new HttpCacheManager();
        }
        return mManager;
    }

    public LruMemoryCache getLruMemoryCache(RequestParams params) {
        if(params != null && hasLruMemoryCache(params)) {
            // The referent can still be cleared between the has-check and this get, so callers
            // must handle a null result, as RequestAsyncTask does.
            return mCache.get(params.getCacheKey()).get();
        }
        return null;
    }

    public void saveLruMemoryCache(RequestParams params, String response) {
        if(params != null && response != null ) {
            String key = params.getCacheKey();
            // A second response under the same key replaces the first. The stored time comes from
            // System.currentTimeMillis().
            mCache.put(key, new SoftReference<LruMemoryCache>(new LruMemoryCache(params, response, System
                    .currentTimeMillis())));
        }
    }

    public boolean hasLruMemoryCache(RequestParams params) {
        return params == null ? false : hasLruMemoryCache(params.getCacheKey());
    }

    public boolean hasLruMemoryCache(String key) {
        if(mCache.containsKey(key)) {
            // The entry may exist while its referent is gone. Removing it here keeps dead keys
            // from piling up.
            LruMemoryCache cache = mCache.get(key).get();
            if(cache == null) {
                mCache.remove(key);
                return false;
            }
            return true;
        }
        return false;
    }

}
