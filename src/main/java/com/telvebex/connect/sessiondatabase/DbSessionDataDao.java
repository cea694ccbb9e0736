/*
 * Room data-access contract for DbSessionData: insert aborts on a key conflict, and getAll exposes
 * the whole table as a paged source.
 */
package com.telvebex.connect.sessiondatabase;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface DbSessionDataDao {

	@Insert(onConflict = OnConflictStrategy.ABORT)
	void insert(DbSessionData dbSessionData);

	@Query("SELECT * FROM DbSessionData")
	DataSource.Factory<Integer, DbSessionData> getAll();


}
