/*
 * Callback whose onUpgrade is handed a DBManager and may throw DBException.
 */
package com.tool.libirary.db;

public interface OnDbUpgradeListener {

    public abstract void onUpgrade(DBManager dbManager) throws DBException;

}
