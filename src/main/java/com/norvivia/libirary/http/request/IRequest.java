/*
 * Base Volley request that keeps the caller's success listener and request parameters for
 * subclasses to set, and supplies a shared timeout and retry setup.
 */
package com.norvivia.libirary.http.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

/**
 * 请求父类
 * @param <T>
 */
public abstract class IRequest<T> extends Request<T> {

    protected Response.Listener<T> mResponseListener;
    protected RequestParam mParam;

    public IRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /**
     * 配置重试策略
     * @param param
     * @return RetryPolicy
     */
    protected RetryPolicy getRetryPolicy(RequestParam param){
        // A non-positive timeout falls back to 1500*10 = 15000 ms; the policy allows one retry
        // with Volley's default backoff multiplier.
        int timeout;
        if(param.getTimeout()<=0){
            timeout = 1500*10;
        }else{
            timeout = param.getTimeout();
        }

        return new DefaultRetryPolicy(timeout,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

}
