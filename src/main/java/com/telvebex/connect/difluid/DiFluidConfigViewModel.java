/*
 * Holds the DiFluid config screen's firmware version and battery text in two LiveData fields,
 * which the fragment writes from Bluetooth events and observes.
 */
package com.telvebex.connect.difluid;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DiFluidConfigViewModel extends ViewModel {
    private MutableLiveData<String> firmwareVersion = new MutableLiveData<>();
    private MutableLiveData<String> batteryPercentage = new MutableLiveData<>();

    public DiFluidConfigViewModel() {
        // Starting both values at an empty string gives observers a non-null value at once, so the
        // battery label reads "%" until the first reading arrives.
        firmwareVersion.setValue("");
        batteryPercentage.setValue("");
    }

    public MutableLiveData<String> getFirmwareVersion() {
        return firmwareVersion;
    }

    public MutableLiveData<String> getBatteryPercentage() {
        return batteryPercentage;
    }
}
