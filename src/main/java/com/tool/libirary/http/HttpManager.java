/*
 * A singleton facade for IHttpManager. The async and cancel methods hand tasks to RequestManager,
 * which groups them under a Class key. syncRequest bypasses that grouping and calls HttpRequest on
 * the calling thread.
 */
package com.tool.libirary.http;

public class HttpManager implements IHttpManager {

    private static volatile HttpManager     mManager;
    private                 RequestManager  mRequestManager;

    private HttpManager() {
        mRequestManager = RequestManager.getInstance();
    }

    /** 获取HttpManager实例 */
    public static synchronized HttpManager getInstance() {
        if(mManager == null) {
            mManager = new HttpManager();
        }
        return mManager;
    }

    /** 异步发送一个网络请求 */
    public void asyncRequest(Class<?> cls, RequestAsyncTask asyncTask) {
        mRequestManager.putAsyncTask(cls, asyncTask);
    }

    /** 异步发送多个网络请求 */
    public void asyncRequest(Class<?> cls, RequestAsyncTask... asyncTasks) {
        mRequestManager.putAsyncTask(cls, asyncTasks);
    }

    /** 同步发送网络请求 */
    public String syncRequest(RequestParams params) {
        HttpRequest request = HttpRequest.getInstance();
        String response = null;
        try {
            response = request.request(params);
        }
        catch (HttpException e) {
            e.printStackTrace();
        }
        return response;
    }

    /** 取消某个界面的某个异步网络请求 */
    public void cancelRequest(Class<?> cls, RequestAsyncTask asyncTask) {
        mRequestManager.clearAsyncTask(cls, asyncTask);
    }

    /** 取消某个界面的多个异步网络请求 */
    public void cancelRequest(Class<?> cls, RequestAsyncTask... asyncTasks) {
        mRequestManager.clearAsyncTask(cls, asyncTasks);
    }

    /** 取消某个界面的第一个异步网络请求 */
    public void cancelFirstRequest(Class<?> cls) {
        mRequestManager.clearFirstAsyncTask(cls);
    }

    /** 取消某个界面的最后一个异步网络请求 */
    public void cancelLastRequest(Class<?> cls) {
        mRequestManager.clearLastAsyncTask(cls);
    }

    /** 取消某个界面的所有异步网络请求 */
    public void cancelAllRequest(Class<?> cls) {
        mRequestManager.clearAllAsyncTask(cls);
    }

}
