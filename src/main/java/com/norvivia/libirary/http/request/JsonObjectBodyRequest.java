/*
 * Volley request that sends a RequestParam and delivers the reply body as a JSONObject. The
 * constructor chooses GET or POST from RequestMode, picks the matching URL, enables caching and
 * sets the retry policy from IRequest. parseNetworkResponse turns the raw bytes into the object,
 * and deliverResponse forwards it to the listener.
 */
package com.norvivia.libirary.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObject请求
 */
public class JsonObjectBodyRequest extends IRequest<JSONObject> {

    public JsonObjectBodyRequest(RequestParam param,
                                 Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Only RequestMode.GET maps to a GET with the URL from spliceGetRequestUrl; every other
        // mode becomes a POST to getUrl, with the body taken from getParams.
        super((((param.getRequestMode()==RequestMode.GET) ? Request.Method.GET
                        : Request.Method.POST)),
                (param.getRequestMode()==RequestMode.GET? param.spliceGetRequestUrl(): param.getUrl()), errorListener);

        this.mParam = param;
        this.mResponseListener = responseListener;

        this.setShouldCache(true);
        this.setRetryPolicy(getRetryPolicy(param));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // 在这里设置需要post的参数
        return mParam.getParams();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // A null listener means the parsed object is discarded silently.
        if(mResponseListener != null){
            mResponseListener.onResponse(response);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        /**
         * 转型获得的具体类型必须与Request<X>中的X相符，不然无法向下传递
         * deliverResponse(JSONObject obj)参数与Response.success()转型相同，即JSONObject类型
         */
        Response<JSONObject> result = null;

        try {
            // The charset comes from the response headers; a failure to decode or parse is turned
            // into a VolleyError, so the error listener is called rather than an exception
            // escaping.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new VolleyError(e));
        } catch (JSONException e) {
            result = Response.error(new VolleyError(e));
        }

        return result;
    }

}
