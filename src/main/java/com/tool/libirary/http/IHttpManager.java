package com.tool.libirary.http;

/**
 * The contract for sending requests and cancelling them. Asynchronous tasks are grouped by a Class
 * key, which the existing comments call the screen, so each group can be cancelled alone.
 */
public interface IHttpManager {

    /** 异步发送一个网络请求 */
    public abstract void asyncRequest(Class<?> cls, RequestAsyncTask asyncTask);

    /** 异步发送多个网络请求 */
    public abstract void asyncRequest(Class<?> cls, RequestAsyncTask... asyncTasks);

    /** 同步发送网络请求 */
    public abstract String syncRequest(RequestParams params);

    /** 取消某个界面的某个异步网络请求 */
    public abstract void cancelRequest(Class<?> cls, RequestAsyncTask asyncTask);

    /** 取消某个界面的多个异步网络请求 */
    public abstract void cancelRequest(Class<?> cls, RequestAsyncTask... asyncTasks);

    /** 取消某个界面的第一个异步网络请求 */
    public abstract void cancelFirstRequest(Class<?> cls);

    /** 取消某个界面的最后一个异步网络请求 */
    public abstract void cancelLastRequest(Class<?> cls);

    /** 取消某个界面的所有异步网络请求 */
    public abstract void cancelAllRequest(Class<?> cls);

}
