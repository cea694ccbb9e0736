/*
 * Static holder for one Room SessionDataRoomDatabase. getInstance returns null until init runs,
 * and each init call builds a new database on the given file name.
 */
package com.telvebex.connect.sessiondatabase;

import android.content.Context;

import androidx.room.Room;

public class SessionDataDatabase {

	private static SessionDataRoomDatabase sessionDataRoomDatabase;

	public static void init(Context context, String fileName) {
		sessionDataRoomDatabase = Room.databaseBuilder(context,
				SessionDataRoomDatabase.class, fileName)
				.build();
	}

	public static SessionDataRoomDatabase getInstance() {
		return sessionDataRoomDatabase;
	}
}
