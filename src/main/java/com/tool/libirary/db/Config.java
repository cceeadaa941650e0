package com.tool.libirary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Where and at which version DBManager opens a database. A null name opens an in-memory
 * database; null listener and factory are allowed.
 */
public class Config {

    final Context context;
    final String name;
    final int version;
    final OnDbUpgradeListener upgradeListener;
    final SQLiteDatabase.CursorFactory factory;

    public Config(Context context, String name, int version, OnDbUpgradeListener upgradeListener,
                  SQLiteDatabase.CursorFactory factory) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.upgradeListener = upgradeListener;
        this.factory = factory;
    }

}
