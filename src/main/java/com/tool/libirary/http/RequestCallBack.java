package com.tool.libirary.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A base class of empty hooks that RequestAsyncTask calls in order: onStart, onDoInBackground on
 * the background thread, then either onEnd followed by onComplete or onFail, or onEnd followed by
 * onCancel. onComplete stores the response for the JSON helpers, so an override must call super or
 * the helpers return null.
 */
public abstract class RequestCallBack {
    private String mResponse;

    public void onStart() {

    }

    public void onComplete(String response) {
        mResponse = response;
    }

    public void onFail() {

    }

    /*
    耗时操作在这个方法中执行
     */
    public void onDoInBackground(String response){

    }

    public void onEnd() {

    }

    public void onCancel() {

    }

    /** JSONObject 解析助手 */
    public JSONObject toJsonObject() throws JSONException {
        return mResponse == null ? null : new JSONObject(mResponse);
    }

    /** JSONArray 解析助手 */
    public JSONArray toJsonArray() throws JSONException {
        return mResponse == null ? null : new JSONArray(mResponse);
    }

}
