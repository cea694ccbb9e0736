/*
 * Backs the update screen for one operator. It looks up that operator's row as LiveData,
 * converting the numeric id to a string first, and passes update and delete calls to its own
 * OperatorRepository. The nested Factory supplies the application and the id, because
 * ViewModelProvider cannot call a constructor with extra arguments by itself.
 */
package com.telvebex.operator;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telvebex.database.DbOperator;

public class OperatorUpdateViewModel extends AndroidViewModel {
    private OperatorRepository mOperatorRepository;
    private LiveData<DbOperator> mDbOperator;
    public OperatorUpdateViewModel(@NonNull Application application, long id) {
        super(application);
        mOperatorRepository = new OperatorRepository();
        // For id 42 the lookup key is the string "42". The LiveData is created once per view
        // model.
        mDbOperator = mOperatorRepository.findOperatorWithId(String.valueOf(id));
    }

    public LiveData<DbOperator> getDbOperator() {
        return mDbOperator;
    }

    public void update(DbOperator dbOperator) {
        mOperatorRepository.update(dbOperator);
    }

    public void delete(DbOperator dbOperator) {
        mOperatorRepository.delete(dbOperator);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private Application mApplication;
        private long id;

        public Factory(Application application, long id) {
            mApplication = application;
            this.id = id;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new OperatorUpdateViewModel(mApplication, id);
        }
    }
}
