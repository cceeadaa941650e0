/*
 * Shows a splash image and then routes the user. The image cached under "splashPath" is shown at
 * once, while a request fetches the current boot image, displays it and stores its path for the
 * next launch. After 2000 ms the screen opens the login activity if no token is stored, or the
 * main activity otherwise, and then finishes. The shared handler carries this delayed routing, and
 * onDestroy removes it.
 */
package com.dorlarix.ryxb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.MainActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.service.CheckCreateShortCut;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;
import com.dorlarix.ryxb.tool.QInterface;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    private ImageView logo;
    SharedPreferencesHelper sp;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        // sp must be ready before initViews reads "splashPath" and before the delayed routing
        // reads "token".
        sp = SharedPreferencesHelper.getInstance(getApplicationContext());
        // Constructed with this activity and its class name, and the instance is not kept.
        new CheckCreateShortCut(this, SplashActivity.class.getName());
        initViews();
        initContent();

    }

    @SuppressLint("NewApi")
    protected void initViews() {
        logo = (ImageView) findViewById(R.id.logo);

        // Shows the boot image saved by an earlier successful request, so something appears before
        // the network answers.
        GlideHelper.showImage(getApplicationContext(), QInterface.baseimg + sp.getString("splashPath"), logo);
        RequestManager.getInstance(getApplicationContext()).getBootImage(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                String bootPath = response.optString("bootPath");
                String bootImage = response.optString("bootImage");
                // The fresh image replaces the cached one on screen, and its relative path is
                // saved for the next launch.
                GlideHelper.showImage(getApplicationContext(), QInterface.baseimg + bootPath + bootImage, logo);
                sp.putString("splashPath", bootPath + bootImage);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    protected void initContent() {
        int time = 2000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty or missing token sends the user to login. Any stored token goes
                // straight to the main screen.
                if (TextUtils.isEmpty(sp.getString("token"))) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        }, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any Glide load still targeting logo after the activity is gone, and the routing
        // when Back left the splash screen before it ran.
        Glide.clear(logo);
        handler.removeCallbacksAndMessages(null);
    }
}
