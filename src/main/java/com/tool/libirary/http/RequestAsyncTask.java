package com.tool.libirary.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An AsyncTask that runs one RequestParams request and reports to an optional RequestCallBack.
 * onPreExecute shows the dialog and calls onStart. doInBackground may return a cached response, or
 * else calls HttpRequest and broadcasts "exception.login.order" when the JSON field state is "0".
 * onPostExecute caches any non-null result and reports success or failure. Dismissing the dialog
 * asks RequestManager to cancel the task and drop it under the class that setClass recorded.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, String> implements DialogInterface.OnDismissListener {

    private Context         context;
    private Dialog          mDialog;
    private RequestParams   mParams;
    private RequestCallBack mRequestCallBack;
    private HttpCacheManager mCacheManager;
    /**
     * RequestManager sets this before execute. While it is null, onDismiss's clearAsyncTask
     * returns at once and does nothing.
     */
    private Class<?>          mCls;

    public RequestAsyncTask(Context context, RequestParams params) {
        super();
        mCacheManager = HttpCacheManager.getInstance();
        this.context = context;
        mParams = params;
        mDialog = new RequestDialog(context);
        mDialog.setOnDismissListener(this);
    }

    public RequestAsyncTask(Context context, RequestParams params, RequestCallBack callBack) {
        super();
        mCacheManager = HttpCacheManager.getInstance();
        this.context = context;
        mParams = params;
        mRequestCallBack = callBack;
        mDialog = new RequestDialog(context);
        mDialog.setOnDismissListener(this);
    }

    /**
     * A null dialog means nothing is shown and the task never removes itself from RequestManager
     * through onDismiss.
     */
    public RequestAsyncTask(Context context, RequestParams params, RequestCallBack callBack, Dialog dialog) {
        super();
        mCacheManager = HttpCacheManager.getInstance();
        this.context = context;
        mParams = params;
        mRequestCallBack = callBack;
        mDialog = dialog;
        if(mDialog != null) {
            mDialog.setOnDismissListener(this);
        }
    }

    /** 设置顶层请求类 */
    public void setClass(Class<?> cls) {
        mCls = cls;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mDialog != null) mDialog.show();
        if(mRequestCallBack != null) mRequestCallBack.onStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        // A failed request returns null, so onPostExecute calls onFail and caches nothing. If only
        // JSON parsing fails, the body is returned.
        String response = "";

		/* 判断是否需要缓存 */
        if(mParams.isFromCache()) {
            // A cache hit returns straight away. It skips the network, the onDoInBackground
            // callback and the login-state broadcast.
            LruMemoryCache cache = mCacheManager.getLruMemoryCache(mParams);
            if(cache != null) {
                response = cache.getResponse();
                return response;
            }
        }

        HttpRequest request = HttpRequest.getInstance();
        try {
            response = request.request(mParams);
            // Called on the background thread before any JSON parsing, so it sees the raw
            // response.
            if(mRequestCallBack != null) mRequestCallBack.onDoInBackground(response);
            if(!TextUtils.isEmpty(response)) {
                // 如果登陆失败,发送广播
                JSONObject jsonObject = new JSONObject(response);
                String loginState = jsonObject.optString("state");
                // optString never returns null, so a missing state key simply fails this
                // comparison.
                if(loginState.equals("0")) {
                    context.sendBroadcast(new Intent("exception.login.order"));
                }
            }
        }
        catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissing fires onDismiss, which removes this task from RequestManager. onEnd is
        // therefore always reported before onFail or onComplete.
        if(mDialog != null) mDialog.dismiss();
        if(mRequestCallBack != null) mRequestCallBack.onEnd();

			/* 如果response为null就返回失败信息 */
        if(result == null) {
            if(mRequestCallBack != null) mRequestCallBack.onFail();
        }
		/* 如果response有值说明一切正常,返回成功信息 */
        else {
				/* 保存缓存 */
            mCacheManager.saveLruMemoryCache(mParams,result);
            if(mRequestCallBack != null) mRequestCallBack.onComplete(result);
        }

    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute once the task is cancelled. The callback gets onEnd, then
        // onCancel.
        super.onCancelled();
        if(mDialog != null) mDialog.dismiss();
        if(mRequestCallBack != null) mRequestCallBack.onEnd();
        if(mRequestCallBack != null) mRequestCallBack.onCancel();
    }

    /**
     * Narrows the return type so callers get a RequestAsyncTask back; it starts the task with no
     * parameters.
     */
    public RequestAsyncTask execute() {
        return (RequestAsyncTask) super.execute();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RequestManager.getInstance().clearAsyncTask(mCls, this);
    }

}
