/*
 * Chooses between the two HTTP methods the request classes map to Volley.
 */
package com.norvivia.libirary.http.request;

/**
 * 请求方式 Get和POST方法
 */
public enum RequestMode {
    GET, POST;
}
