/*
 * Holds the start-session screen's state that must outlive its view: the operator list as
 * LiveData, fetched once from OperatorRepository when the model is built, and three flags saying
 * whether each ID field may be edited. The fragment reads the flags when it builds its view and
 * sets them whenever a site choice or a QR scan locks or unlocks a field.
 */
package com.telvebex.connect.startsession;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telvebex.database.DbOperator;
import com.telvebex.operator.OperatorRepository;

import java.util.List;

public class StartSessionViewModel extends AndroidViewModel {

    private OperatorRepository mOperatorRepository;
    private LiveData<List<DbOperator>> mAllOperators;
    /**
     * All three fields start editable until a site choice or a scan locks them.
     */
    private boolean idFieldOneEnabled = true;
    private boolean idFieldTwoEnabled = true;
    private boolean idFieldThreeEnabled = true;

    public StartSessionViewModel(@NonNull Application application) {
        super(application);
        mOperatorRepository = new OperatorRepository();
        mAllOperators = mOperatorRepository.getAllOperators();

    }

    public LiveData<List<DbOperator>> getAllOperators() {
        return mAllOperators;
    }

    /**
     * Called with false when a site or scan fills the field and with true when "Custom" is chosen.
     */
    public void setIdFieldOneEnabled(Boolean status) {
        idFieldOneEnabled = status;
    }

    public boolean isIdFieldOneEnabled() {
        return idFieldOneEnabled;
    }

    public void setIdFieldTwoEnabled(Boolean status) {
        idFieldTwoEnabled = status;
    }

    public boolean isIdFieldTwoEnabled() {
        return idFieldTwoEnabled;
    }

    public void setIdFieldThreeEnabled(Boolean status) {
        idFieldThreeEnabled = status;
    }

    public boolean isIdFieldThreeEnabled() {
        return idFieldThreeEnabled;
    }
}
