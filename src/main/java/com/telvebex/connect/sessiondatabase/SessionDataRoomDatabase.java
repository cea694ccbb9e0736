/*
 * Declares the Room database: one DbSessionData entity at schema version 1, with no schema export.
 */
package com.telvebex.connect.sessiondatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {DbSessionData.class},
		version = 1,
		autoMigrations = {},
		exportSchema = false)

public abstract class SessionDataRoomDatabase extends RoomDatabase {
	public abstract DbSessionDataDao dbSessionDataDao();

	private static final int NUMBER_OF_THREADS = 4;

	// Fixed pool of four threads, created when the class loads and shared by every user of this
	// class.
	public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
}
