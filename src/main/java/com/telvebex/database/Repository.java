/*
 * Gives callers one entry point to license-key data in the AppDatabase returned by
 * Database.getInstance(). The license-key LiveData is fetched once at construction and the same
 * instance is handed to every caller. Insert and delete are queued on
 * AppDatabase.databaseWriteExecutor and return before the write runs.
 */
package com.telvebex.database;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

public class Repository {

    private DBLicenseKeyDao mDBLicenseKeyDao;
    private DbSylvacCaliperDao mDBSylvacCaliperDao;
    private LiveData<List<DBLicenseKey>> mAllWords;

    public Repository(final Context context) {
        final AppDatabase db = Database.getInstance();
        mDBLicenseKeyDao = db.dbLicenseKeyDao();
        mDBSylvacCaliperDao = db.dbSylvacCaliperDao();
        mAllWords = mDBLicenseKeyDao.getAll();

    }

    public LiveData<List<DBLicenseKey>> getAllLicenseKeys(){
        return mAllWords;
    }

    /**
     * Nothing about the outcome of the write reaches the caller.
     */
    public void insert(final DBLicenseKey dbLicenseKey){
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mDBLicenseKeyDao.insert(dbLicenseKey);
        });
    }

    public void delete(final DBLicenseKey dbLicenseKey){
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mDBLicenseKeyDao.delete(dbLicenseKey);
        });
    }

}
