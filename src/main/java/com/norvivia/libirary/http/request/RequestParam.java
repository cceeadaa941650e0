package com.norvivia.libirary.http.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url, form params and mode of one request. The setters return this so calls can be chained.
 */
public class RequestParam {

    private String mUrl;
    private RequestMode mRequestMode = RequestMode.GET;
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public RequestParam setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestParam setRequestMode(RequestMode mode) {
        mRequestMode = mode;
        return this;
    }

    public RequestMode getRequestMode() {
        return mRequestMode;
    }

    /**
     * A null value is left out: Volley cannot encode it. A later value replaces an earlier one.
     */
    public RequestParam addParam(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public RequestParam addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    /** Params in the order they were added. */
    public Map<String, String> getParams() {
        return mParams;
    }

    /** No caller sets a timeout: 0 makes IRequest use its default. */
    public int getTimeout() {
        return 0;
    }

    /** The url with the params appended as a UTF-8 encoded query. */
    public String spliceGetRequestUrl() {
        if (mParams.isEmpty()) {
            return mUrl;
        }
        StringBuilder sb = new StringBuilder(mUrl).append(mUrl.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.substring(0, sb.length() - 1);
    }

}
