package com.tool.libirary.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url, method, form params and cache choice of one request. The setters return this so calls can
 * be chained.
 */
public class RequestParams {

    private String mUrl;
    private RequestMode mRequestMode = RequestMode.GET;
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
    private boolean mFromCache;

    public RequestParams(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestParams setRequestMode(RequestMode mode) {
        mRequestMode = mode;
        return this;
    }

    public RequestMode getRequestMode() {
        return mRequestMode;
    }

    /** A null value is left out. A later value replaces an earlier one. */
    public RequestParams addParam(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /** When true, a cached answer for the same cache key is used instead of the network. */
    public RequestParams setFromCache(boolean fromCache) {
        mFromCache = fromCache;
        return this;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    /** Method, url and params together: equal requests share one cache entry. */
    public String getCacheKey() {
        return mRequestMode + " " + mUrl + "?" + getQuery();
    }

    /** The params form-encoded in UTF-8, "" when there are none. */
    String getQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

}
