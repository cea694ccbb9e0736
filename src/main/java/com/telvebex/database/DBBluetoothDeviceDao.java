/*
 * Room access interface for the device table: full reads, either once or as observable LiveData,
 * plus inserts and deletes by id or by MAC.
 */
package com.telvebex.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DBBluetoothDeviceDao
{
    @Query("SELECT * FROM DBBluetoothDevice")
    List<DBBluetoothDevice> getAll();

    @Query("SELECT * FROM DBBluetoothDevice")
    LiveData<List<DBBluetoothDevice>> findAll();

    @Insert
    void insert(DBBluetoothDevice dbBluetoothDevice);

    @Delete
    void delete(DBBluetoothDevice dbBluetoothDevice);

    /**
     * A null address matches no row, since SQL equality with NULL is never true.
     */
    @Query("DELETE FROM DBBluetoothDevice WHERE mac = :macAddress")
    void deleteByMacAddress(String macAddress);
}
