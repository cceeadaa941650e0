/*
 * Sends one request through HttpURLConnection and returns the whole body as a string. GET puts the
 * encoded params after the url; POST sends them as a UTF-8 form body. A status outside 200–299, or
 * any IOException (an unknown charset name included), comes back as an HttpException, and the
 * connection is disconnected in every case.
 */
package com.tool.libirary.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP over HttpURLConnection: GET with the params as query, POST with them as a form
 * body. Call it off the main thread.
 */
public class HttpRequest {

    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    private static volatile HttpRequest mRequest;

    private HttpRequest() {
    }

    public static synchronized HttpRequest getInstance() {
        if (mRequest == null) {
            mRequest = new HttpRequest();
        }
        return mRequest;
    }

    /** Answers the body, decoded with the charset the server names (UTF-8 if none). */
    public String request(RequestParams params) throws HttpException {
        String query = params.getQuery();
        boolean post = params.getRequestMode() == RequestMode.POST;
        String url = params.getUrl();
        // Joins with & when the url already has a query; with no params the url is used unchanged.
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                // The message names the base url, without the query.
                throw new HttpException("HTTP " + code + " for " + params.getUrl());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            // An unsupported charset name throws UnsupportedEncodingException, which is an
            // IOException, so it is rethrown below as an HttpException.
            return body.toString(charset(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Takes the first parameter that starts with charset=, in any case, and drops its quotes:
     * "text/html; Charset=\"ISO-8859-1\"" yields ISO-8859-1.
     */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

}
