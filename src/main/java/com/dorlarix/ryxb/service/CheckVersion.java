/*
 * Reads the installed package's versionCode and versionName, posts them to
 * QInterface.CHECK_VERSION through the given HttpManager, and compares the reply with the
 * installed code in the callback. Only a reply whose state is true and whose versionCode is
 * strictly higher leads to showDialog, whose download button hands downloadUrl to an activity that
 * can view it. Network errors are dropped silently.
 */
package com.dorlarix.ryxb.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.norvivia.libirary.http.request.RequestMode;
import com.norvivia.libirary.http.request.RequestParam;
import com.volleyl.libirary.http.HttpManager;
import com.dorlarix.ryxb.tool.QInterface;

import org.json.JSONObject;

/**
 * Sends the app's version to the server; when the server's versionCode is higher, offers its
 * downloadUrl in a dialog.
 */
public class CheckVersion {

    public void check(HttpManager httpManager, final Context context) {
        final PackageInfo info;
        try {
            // Flag 0 asks for the basic package fields, which include versionCode and versionName;
            // if the package cannot be found, check returns without sending anything.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        RequestParam param = new RequestParam().setUrl(QInterface.CHECK_VERSION)
                .addParam("versionCode", info.versionCode)
                .addParam("versionName", info.versionName)
                .setRequestMode(RequestMode.POST);
        httpManager.getJsonObjectResponse2(param, new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject json) {
                // optBoolean and optInt give false and 0 for missing keys, so a reply without
                // state or versionCode never shows the dialog; with 12 installed, a server code of
                // 13 shows it and 12 does not.
                if (json.optBoolean("state") && json.optInt("versionCode") > info.versionCode) {
                    showDialog(context, json.optString("versionName"), json.optString("downloadUrl"));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    void showDialog(final Context context, String versionName, final String downloadUrl) {
        new AlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage("发现新版本 " + versionName + "，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
