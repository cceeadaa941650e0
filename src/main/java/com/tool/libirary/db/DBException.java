package com.tool.libirary.db;

/**
 * Thrown by an OnDbUpgradeListener whose upgrade failed.
 */
public class DBException extends Exception {

    public DBException(String message) {
        super(message);
    }

    public DBException(Throwable cause) {
        super(cause);
    }

}
