package com.norvivia.libirary.http.request;

/**
 * 网络请求回调接口
 */
public interface RequestCallBack<T> {
    /**
     * 请求成功
     */
    public void onResult(T obj);

    /**
     * 请求失败
     */
    public void onError();
}
