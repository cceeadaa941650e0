package com.volleyl.libirary.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.norvivia.libirary.http.request.JsonObjectRequest;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.norvivia.libirary.http.request.RequestParam;

import org.json.JSONObject;

/**
 * Process-wide Volley front: every request goes through one RequestQueue built on the
 * application context. Answers arrive on the main thread.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    private static volatile HttpManager mManager;

    private RequestQueue mQueue;
    private boolean mDebug;

    private HttpManager(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (mManager == null) {
            mManager = new HttpManager(context);
        }
        return mManager;
    }

    /** When on, url, params, answers and errors are logged. */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /** Sends the request as a JSON object request; a network or parse failure goes to onError. */
    public void getJsonObjectResponse2(final RequestParam param, final RequestCallBack2<JSONObject> callBack) {
        if (mDebug) {
            Log.d(TAG, param.getRequestMode() + " " + param.getUrl() + " " + param.getParams());
        }
        mQueue.add(new JsonObjectRequest(param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (mDebug) {
                    Log.d(TAG, param.getUrl() + " -> " + response);
                }
                callBack.onResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mDebug) {
                    Log.d(TAG, param.getUrl() + " failed", error);
                }
                callBack.onError(error);
            }
        }));
    }

}
