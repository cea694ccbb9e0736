/*
 * Gives the license screen access to stored keys through a Repository built from the Application:
 * the key list LiveData is fetched once in the constructor and returned by getAllWords, while
 * insert and delete pass straight to the repository.
 */
package com.telvebex.connect.license;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvebex.database.DBLicenseKey;
import com.telvebex.database.Repository;

import java.util.List;

public class LicenseViewModel extends AndroidViewModel {
    private Repository repository;

    private final LiveData<List<DBLicenseKey>> mAllDBLicenseKeys;

    public LicenseViewModel(@NonNull Application application) {
        super(application);
        repository = new Repository((application));

        mAllDBLicenseKeys = repository.getAllLicenseKeys();
    }

    LiveData<List<DBLicenseKey>> getAllWords() { return mAllDBLicenseKeys; }

    public void insert(DBLicenseKey dbLicenseKey) { repository.insert(dbLicenseKey); }

    public void delete(DBLicenseKey dbLicenseKey) { repository.delete(dbLicenseKey); }
}
