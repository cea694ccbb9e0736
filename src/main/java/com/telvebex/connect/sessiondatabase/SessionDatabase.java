package com.telvebex.connect.sessiondatabase;

import android.content.Context;

public class SessionDatabase {
	private static SessionSQLiteDatabase db;

	private SessionDatabase() {
	}

	public static void init(Context handler) {
		db = new SessionSQLiteDatabase(handler);
	}

	public static SessionSQLiteDatabase getInstance() {
		return db;
	}
}
