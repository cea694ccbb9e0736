/*
 * Gives view models access to operator rows through the DAO taken from the shared Database
 * instance. The all-operators LiveData is fetched once in the constructor and returned on every
 * call. Insert, update and delete are queued on AppDatabase.databaseWriteExecutor, so each returns
 * before its write runs.
 */
package com.telvebex.operator;

import androidx.lifecycle.LiveData;

import com.telvebex.database.AppDatabase;
import com.telvebex.database.Database;
import com.telvebex.database.DbOperator;
import com.telvebex.database.DbOperatorDao;

import java.util.List;

public class OperatorRepository {
    private DbOperatorDao mDbOperatorDao;

    private LiveData<List<DbOperator>> mAllOperators;
    public OperatorRepository() {
        mDbOperatorDao = Database.getInstance().dbOperatorDao();
        mAllOperators = mDbOperatorDao.getAll();
    }

    public LiveData<List<DbOperator>> getAllOperators() {
        return mAllOperators;
    }

    public void insert(DbOperator dbOperator) {
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mDbOperatorDao.insert(dbOperator);
        });
    }

    public void update(DbOperator dbOperator) {
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mDbOperatorDao.update(dbOperator);
        });
    }

    public void delete(DbOperator dbOperator) {
        AppDatabase.databaseWriteExecutor.execute(() -> {
            mDbOperatorDao.delete(dbOperator);
        });
    }

    /**
     * Passes the id string straight to the DAO; OperatorUpdateViewModel converts its numeric id
     * with String.valueOf.
     */
    public LiveData<DbOperator> findOperatorWithId(String operatorId) {
        return mDbOperatorDao.findOperatorWithId(operatorId);
    }
}
