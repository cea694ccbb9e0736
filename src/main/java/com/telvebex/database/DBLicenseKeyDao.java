/*
 * Room access interface for stored license keys: insert, delete by entity id, and read every row
 * either as observable LiveData or as a one-time list.
 */
package com.telvebex.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DBLicenseKeyDao
{
    @Insert
    void insert(DBLicenseKey licenseKey);

    @Delete
    void delete(DBLicenseKey dbLicenseKey);

    @Query("SELECT * FROM DBLicenseKey")
    LiveData<List<DBLicenseKey>> getAll();

    @Query("SELECT * FROM DBLicenseKey")
    List<DBLicenseKey> getList();
}
