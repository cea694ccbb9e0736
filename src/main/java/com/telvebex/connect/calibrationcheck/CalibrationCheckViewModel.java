/*
 * Keeps the five calibration checks and the operator list for the calibration screen across view
 * recreation. The operator LiveData is fetched once from OperatorRepository when the view model is
 * built.
 */
package com.telvebex.connect.calibrationcheck;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.telvebex.database.DbOperator;
import com.telvebex.operator.OperatorRepository;

import java.util.ArrayList;
import java.util.List;

public class CalibrationCheckViewModel extends ViewModel {
    private List<CalibrationCheck> calibrationChecks = new ArrayList<>();

    private OperatorRepository mOperatorRepository;

    private LiveData<List<DbOperator>> mAllOperators;

    public CalibrationCheckViewModel() {
        this.mOperatorRepository = new OperatorRepository();
        this.mAllOperators = mOperatorRepository.getAllOperators();

        resetArray();
    }

    /**
     * Clears and refills the same list with five new checks, so callers already holding the list
     * see the reset without fetching it again.
     */
    public void resetArray() {
        calibrationChecks.clear();

        for (int i = 0; i < 5; i++) {
            calibrationChecks.add(new CalibrationCheck());
        }
    }

    public List<CalibrationCheck> getCalibrationChecks() {
        return this.calibrationChecks;
    }

    public LiveData<List<DbOperator>> getAllOperators() {
        return mAllOperators;
    }

}
