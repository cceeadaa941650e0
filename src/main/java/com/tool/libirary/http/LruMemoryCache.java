package com.tool.libirary.http;

/**
 * A plain holder for one cached response: the params that produced it, the response text and the
 * time it was saved. It has no eviction logic; the entry disappears only through HttpCacheManager.
 */
public class LruMemoryCache {

    private RequestParams mParams;
    private String        mResponse;
    /**
     * Milliseconds since the epoch; HttpCacheManager fills it from System.currentTimeMillis().
     */
    private long          mCacheTime;

    public LruMemoryCache(RequestParams params, String response, long cacheTime) {
        mParams = params;
        mResponse = response;
        mCacheTime = cacheTime;
    }

    public RequestParams getParams() {
        return mParams;
    }

    public void setParams(RequestParams params) {
        mParams = params;
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }

}
