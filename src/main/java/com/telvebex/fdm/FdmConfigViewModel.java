/*
 * Holds the six device values shown by FdmConfigFragment as String LiveData that outlive the
 * fragment's view. The fragment writes each value with setValue when a Bluetooth response arrives
 * and observes the same objects to update its views.
 */
package com.telvebex.fdm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class FdmConfigViewModel extends AndroidViewModel {
    private MutableLiveData<String> serialNumberValue;
    private MutableLiveData<String> batteryValue;
    private MutableLiveData<String> firmwareValue;
    private MutableLiveData<String> deviceNameValue;
    private MutableLiveData<String> minimumValue;
    private MutableLiveData<String> maximumValue;

    /**
     * The getters return the mutable objects themselves, so callers can both observe and set them.
     */
    public MutableLiveData<String> getSerialNumberValue() {
        return serialNumberValue;
    }

    public MutableLiveData<String> getBatteryValue() {
        return batteryValue;
    }

    public MutableLiveData<String> getFirmwareValue() {
        return firmwareValue;
    }

    public MutableLiveData<String> getDeviceNameValue() {
        return deviceNameValue;
    }

    public MutableLiveData<String> getMinimumValue() {
        return minimumValue;
    }

    public MutableLiveData<String> getMaximumValue() {
        return maximumValue;
    }

    /**
     * All six are created here, so no getter ever returns null. Each starts with no value until a
     * response sets it.
     */
    public FdmConfigViewModel(@NonNull Application application) {
        super(application);
        serialNumberValue = new MutableLiveData<>();
        batteryValue = new MutableLiveData<>();
        firmwareValue = new MutableLiveData<>();
        deviceNameValue = new MutableLiveData<>();
        minimumValue = new MutableLiveData<>();
        maximumValue = new MutableLiveData<>();


    }

}
