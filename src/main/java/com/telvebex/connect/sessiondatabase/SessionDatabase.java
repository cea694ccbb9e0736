/*
 * Static holder for a single SessionSQLiteDatabase. getInstance returns null until init is called,
 * and each init replaces the previous instance.
 */
package com.telvebex.connect.sessiondatabase;

import android.content.Context;

public class SessionDatabase {
	private static SessionSQLiteDatabase db;

	private SessionDatabase() {
	}

	public static void init(Context context) {
		db = new SessionSQLiteDatabase(context);
	}

	public static SessionSQLiteDatabase getInstance() {
		return db;
	}
}
