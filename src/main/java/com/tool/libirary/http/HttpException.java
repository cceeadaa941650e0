package com.tool.libirary.http;

/**
 * A request that failed: an IO error, or an answer with a status outside 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

}
