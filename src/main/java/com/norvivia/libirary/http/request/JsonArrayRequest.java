/*
 * Volley request that sends a RequestParam and passes the reply body, parsed as a JSON array, to
 * the caller's listener. The constructor maps RequestMode to the HTTP method and URL, turns
 * caching on and applies the retry policy from IRequest. Volley then calls parseNetworkResponse to
 * build the array and deliverResponse to hand it over.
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JsonArray请求
 */
public class JsonArrayRequest extends IRequest<JSONArray> {

    public JsonArrayRequest(RequestParam param,
                            Response.Listener<JSONArray> responseListener, Response.ErrorListener errorListener) {
        // GET uses the URL from spliceGetRequestUrl, while any other mode is sent as POST to the
        // bare URL with the parameters supplied through getParams.
        super(((param.getRequestMode() == RequestMode.GET) ? Request.Method.GET : Request.Method.POST), (param.getRequestMode()==RequestMode.GET? param.spliceGetRequestUrl(): param.getUrl()), errorListener);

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
    protected void deliverResponse(JSONArray response) {
        // With no listener set, the parsed array is dropped without notice.
        if(mResponseListener != null){
            mResponseListener.onResponse(response);
        }
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        /**
         * 转型获得的具体类型必须与Request<X>中的X相符，不然无法向下传递
         * deliverResponse(JSONArray obj)参数与Response.success()转型相同，即JSONArray类型
         */
        Response<JSONArray> result = null;

        try {
            // Bytes are decoded with the charset named in the response headers; a decoding or JSON
            // failure becomes a VolleyError so it reaches the error listener instead of being
            // thrown.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new VolleyError(e));
        } catch (JSONException e) {
            result = Response.error(new VolleyError(e));
        }

        return result;
    }

}
