/*
 * Backs the operator list screen. It exposes the repository's all-operators LiveData, fetched once
 * at construction, and passes inserts to its own repository, where they run on the write executor.
 */
package com.telvebex.operator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvebex.database.DbOperator;

import java.util.List;

public class OperatorViewModel extends AndroidViewModel {
    private OperatorRepository mOperatorRepository;
    private LiveData<List<DbOperator>> mAllOperators;
    public OperatorViewModel(@NonNull Application application) {
        super(application);
        mOperatorRepository = new OperatorRepository();
        mAllOperators = mOperatorRepository.getAllOperators();
    }

    public LiveData<List<DbOperator>> getAllOperators() {
        return mAllOperators;
    }

    public void insert(DbOperator dbOperator) {
        mOperatorRepository.insert(dbOperator);
    }

}
