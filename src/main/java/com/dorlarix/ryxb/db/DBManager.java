/*
 * Keeps one app-wide wrapper, created on first use, that opens the library DBManager with a Config
 * built from the application, turns on its debug mode and holds a SharedPreferencesHelper.
 */
package com.dorlarix.ryxb.db;

import com.tool.libirary.db.Config;
import com.dorlarix.ryxb.BaseApplication;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;

public class DBManager {
    private static volatile DBManager mManager;
    private BaseApplication mApplication;
    private com.tool.libirary.db.DBManager mDbManager;

    private SharedPreferencesHelper sp;

    private DBManager() {
        mApplication = BaseApplication.getInstance();
        mDbManager = com.tool.libirary.db.DBManager
                .getInstance(new Config(mApplication, null, 1, null, null));
        sp = SharedPreferencesHelper.getInstance(mApplication);

        mDbManager.setDebug(true);


    }

    /**
     * Synchronizing the whole method means concurrent first calls build a single instance.
     */
    public synchronized static DBManager getInstance() {
        if (mManager == null) {
            mManager = new DBManager();
        }
        return mManager;
    }



}
