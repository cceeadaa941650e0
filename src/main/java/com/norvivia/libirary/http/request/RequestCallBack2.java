package com.norvivia.libirary.http.request;

import com.android.volley.VolleyError;

/**
 * 网络请求回调接口
 * onError失败回调中返回了VolleyError信息
 */
public interface RequestCallBack2<T> {
    /** 请求成功 */
    public void onResult(T obj);

    /** 请求失败 */
    public void onError(VolleyError error);
}
