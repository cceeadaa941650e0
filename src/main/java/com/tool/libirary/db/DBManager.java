package com.tool.libirary.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * Opens the database a Config names, one manager per database name. When the Config's version is
 * higher than the stored one, the upgrade listener runs inside the upgrade transaction; if it
 * throws DBException the upgrade is rolled back and opening fails with an SQLiteException caused
 * by it.
 */
public class DBManager {

    private static final String TAG = "DBManager";

    private static final HashMap<String, DBManager> mManagers = new HashMap<String, DBManager>();

    private final Config mConfig;
    private final SQLiteOpenHelper mHelper;
    /** The database while an upgrade runs: the helper cannot be asked for it then. */
    private SQLiteDatabase mUpgradingDb;
    private boolean mDebug;

    private DBManager(Config config) {
        mConfig = config;
        mHelper = new SQLiteOpenHelper(config.context, config.name, config.factory, config.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrade(db, oldVersion, newVersion);
            }
        };
        mHelper.getWritableDatabase();
    }

    /** A Config with another version than the open manager's reopens the database with it. */
    public static synchronized DBManager getInstance(Config config) {
        DBManager manager = mManagers.get(config.name);
        if (manager == null || manager.mConfig.version != config.version) {
            if (manager != null) {
                manager.mHelper.close();
            }
            manager = new DBManager(config);
            mManagers.put(config.name, manager);
        }
        return manager;
    }

    /** When on, each getDatabase() logs the database's path and version. */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /** The open database; during an upgrade, the one being upgraded. */
    public SQLiteDatabase getDatabase() {
        SQLiteDatabase db = mUpgradingDb != null ? mUpgradingDb : mHelper.getWritableDatabase();
        if (mDebug) {
            Log.d(TAG, "database " + db.getPath() + " version " + db.getVersion());
        }
        return db;
    }

    private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrade " + mConfig.name + " from " + oldVersion + " to " + newVersion);
        if (mConfig.upgradeListener == null) {
            return;
        }
        mUpgradingDb = db;
        try {
            mConfig.upgradeListener.onUpgrade(this);
        } catch (DBException e) {
            Log.e(TAG, "upgrade of " + mConfig.name + " failed", e);
            throw new SQLiteException("upgrade of " + mConfig.name + " failed", e);
        } finally {
            mUpgradingDb = null;
        }
    }

}
