package com.dorlarix.ryxb;

import android.app.Application;

/**
 * The app's Application. Keeps the running instance for code without a Context (db.DBManager).
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
