/*
 * Keeps the device screen's shared state in an AndroidViewModel: found Bluetooth devices, the
 * connection state, the current device, a calibration result and four FDM flags. The nested
 * Factory lets a ViewModelProvider build it with the Application and a SavedStateHandle, which the
 * default factory cannot supply. The fields are plain in-memory values that last as long as the
 * ViewModel, and callers set and read them through getters and setters.
 */
package com.telvebex.connect.devices;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

import com.telvebex.connect.bluetooth.WelBluetoothDevice;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceViewModel extends AndroidViewModel {
    /**
     * getWelBluetoothDevices returns this list itself, so callers that change it change the
     * ViewModel's contents.
     */
    private List<WelBluetoothDevice> welBluetoothDevices = new ArrayList<>();
    private SavedStateHandle savedStateHandle;
    private boolean calibrationCheckPassed = false;
    /**
     * Starts as DISCONNECTED until a caller sets another state.
     */
    private BluetoothConnectionEvent.BluetoothConnectionState bluetoothConnectionState = BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED;
    /**
     * Null until setBluetoothDevice is called.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * All four FDM flags start false and change only through their setters.
     */
    private boolean fdmRedFlag = false;
    private boolean fdmZeroFlag = false;
    private boolean fdmRedSkippedFlag = false;
    private boolean fdmZeroSkippedFlag = false;

    public DeviceViewModel(@NonNull Application application, SavedStateHandle savedStateHandle, RecyclerViewOnClickListener recyclerViewOnClickListener) {
        super(application);

        this.savedStateHandle = savedStateHandle;
    }

    public List<WelBluetoothDevice> getWelBluetoothDevices(){
        return welBluetoothDevices;
    }

    public boolean getCalibrationCheckPassed(){
        return calibrationCheckPassed;
    }

    public void setCalibrationCheckPassed(boolean value){
        calibrationCheckPassed = value;
    }

    public BluetoothConnectionEvent.BluetoothConnectionState getBluetoothConnectionState(){
        return bluetoothConnectionState;
    }

    public void setBluetoothConnectionState(BluetoothConnectionEvent.BluetoothConnectionState state){
        bluetoothConnectionState = state;
    }

    public BluetoothDevice getBluetoothDevice(){
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice value){
        bluetoothDevice = value;
    }

    public boolean isFdmRedFlag() {
        return fdmRedFlag;
    }

    public void setFdmRedFlag(boolean fdmRedFlag) {
        this.fdmRedFlag = fdmRedFlag;
    }

    public boolean isFdmZeroFlag() {
        return fdmZeroFlag;
    }

    public void setFdmZeroFlag(boolean fdmZeroFlag) {
        this.fdmZeroFlag = fdmZeroFlag;
    }

    public void setFdmRedSkippedFlag(boolean value){
        this.fdmRedSkippedFlag = value;
    }

    public boolean isFdmRedSkippedFlag(){
        return this.fdmRedSkippedFlag;
    }

    public void setFdmZeroSkippedFlag(boolean value){
        this.fdmZeroSkippedFlag = value;
    }

    public boolean isFdmZeroSkippedFlag(){
        return this.fdmZeroSkippedFlag;
    }

    /**
     * Supplies the Application and listener that the ViewModel constructor needs, while the base
     * class supplies the SavedStateHandle.
     */
    public static class Factory extends AbstractSavedStateViewModelFactory {
        private Application application;
        private RecyclerViewOnClickListener recyclerViewOnClickListener;

        public Factory(@NonNull SavedStateRegistryOwner owner, Application application, RecyclerViewOnClickListener recyclerViewOnClickListener){
            // A null default-arguments Bundle means the handle given to create holds only restored
            // state, with no defaults added.
            super(owner, null);

            this.application = application;
            this.recyclerViewOnClickListener = recyclerViewOnClickListener;
        }

        @NonNull
        @Override
        protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
            return (T) new DeviceViewModel(this.application, handle, this.recyclerViewOnClickListener);
        }
    }
}
