/*
 * Holds one process-wide SessionSQLiteDatabase. init must run before getInstance, which otherwise
 * returns null, and each init call replaces the held helper.
 */
package com.telvebex.connect.sessiondatabase;

import android.content.Context;

public class SessionSQLDatabase
{
    private static SessionSQLiteDatabase db;

    private SessionSQLDatabase(){}

    public static void init(Context context)
    {
        db = new SessionSQLiteDatabase(context);
    }

    public static SessionSQLiteDatabase getInstance()
    {
        return db;
    }
}
