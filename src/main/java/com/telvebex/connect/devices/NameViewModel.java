/*
 * Holds a list of WelBluetoothDevice entries in a LiveData that is created the first time it is
 * requested.
 */
package com.telvebex.connect.devices;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvebex.connect.bluetooth.WelBluetoothDevice;

import java.util.ArrayList;

public class NameViewModel extends ViewModel {

  private MutableLiveData<ArrayList<WelBluetoothDevice>> currentData;

  public MutableLiveData<ArrayList<WelBluetoothDevice>> getCurrentData() {
    // Created lazily and without an initial value, so observers receive nothing until a list is
    // set; later calls return the same instance.
    if (currentData == null) {
      currentData = new MutableLiveData<ArrayList<WelBluetoothDevice>>();
    }
    return currentData;
  }
}
