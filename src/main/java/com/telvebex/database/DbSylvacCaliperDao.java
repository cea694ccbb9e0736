/*
 * Declares Room access to calipers: insert, delete and update by entity, with update returning the
 * number of rows changed, plus a LiveData lookup of the first caliper whose mac equals the given
 * address.
 */
package com.telvebex.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface DbSylvacCaliperDao {

    @Insert
    void insert(DbSylvacCaliper dbSylvacCaliper);

    @Delete
    void delete(DbSylvacCaliper dbSylvacCaliper);

    @Update
    int update(DbSylvacCaliper dbSylvacCaliper);

    @Query("SELECT * FROM DbSylvacCaliper WHERE mac = :macAddress LIMIT 1")
    LiveData<DbSylvacCaliper> findSylvacCaliperWithMac(String macAddress);


}
