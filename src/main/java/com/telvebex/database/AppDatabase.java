/*
 * Declares the Room database over five entity tables at schema version 5. It exposes one DAO
 * getter per table and a shared four-thread pool for running writes off the calling thread.
 */
package com.telvebex.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Changing an entity's columns needs a higher version number here, because Room checks the stored
 * schema against it when opening.
 */
@Database(entities={DbOperator.class, DbSylvacCaliper.class, DBLicenseKey.class, DbSession.class, DBBluetoothDevice.class}, version=5)
public abstract class AppDatabase
        extends RoomDatabase
{
    public abstract DbOperatorDao dbOperatorDao();

    public abstract DbSylvacCaliperDao dbSylvacCaliperDao();

    public abstract DBLicenseKeyDao dbLicenseKeyDao();

    public abstract DbSessionDao dbSessionDao();

    public abstract DBBluetoothDeviceDao bluetoothDeviceDao();

    private static final int NUMBER_OF_THREADS = 4;

    public static final ExecutorService databaseWriteExecutor
            = Executors.newFixedThreadPool(NUMBER_OF_THREADS);


}
