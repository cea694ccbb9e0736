/*
 * The constructor submits an empty task to AppDatabase's write executor and writes nothing.
 */
package com.telvebex.connect.sessiondatabase;

import com.telvebex.database.AppDatabase;

public class SessionDataRepository {
	public SessionDataRepository() {
		AppDatabase.databaseWriteExecutor.execute(() -> {
		});
	}
}
