package com.tool.libirary.http;

/**
 * The two HTTP methods a request can name, GET and POST.
 */
public enum RequestMode {

    GET,
    POST;

}
