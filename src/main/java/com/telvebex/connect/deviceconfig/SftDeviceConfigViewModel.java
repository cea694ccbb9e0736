/*
 * Holds the state of an SFT device configuration screen in a ViewModel, so it outlives
 * configuration changes. Device details, peak widths and the licence key are plain strings.
 * Minimum and maximum g-force are LiveData that observers can watch. Nothing here validates or
 * links the values.
 */
package com.telvebex.connect.deviceconfig;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telvebex.event.DfuUpdateStatusEvent;

public class SftDeviceConfigViewModel extends ViewModel {
    /**
     * Changed only through setLoaded, so callers decide when the data counts as loaded.
     */
    private boolean loaded = false;
    /**
     * Null until setDfuUpdateStatusEvent is called.
     */
    private DfuUpdateStatusEvent dfuUpdateStatusEvent;
    private String deviceSerialNumber = "";
    private String deviceBatteryPercentage = "";
    private String deviceCheckDate = "";
    private String deviceCalibrationDate = "";
    private String deviceFirmware = "";
    private String deviceName = "";
    /**
     * Null until getMinimumGForce first runs, so read it only through that getter.
     */
    private MutableLiveData<Float> deviceMinimumGForce;
    private MutableLiveData<Float> deviceMaximumGForce;
    /**
     * The peak-width range is stored as text, 0.0 to 6.0 by default, and is never parsed here.
     */
    private String deviceMinimumPeakWidth = "0.0";
    private String deviceMaximumPeakWidth = "6.0";
    private String licenseKey = "";

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceBatteryPercentage() {
        return deviceBatteryPercentage;
    }

    public void setDeviceBatteryPercentage(String deviceBatteryPercentage) {
        this.deviceBatteryPercentage = deviceBatteryPercentage;
    }

    public String getDeviceCheckDate() {
        return deviceCheckDate;
    }

    public void setDeviceCheckDate(String deviceCheckDate) {
        this.deviceCheckDate = deviceCheckDate;
    }

    public String getDeviceCalibrationDate() {
        return deviceCalibrationDate;
    }

    public void setDeviceCalibrationDate(String deviceCalibrationDate) {
        this.deviceCalibrationDate = deviceCalibrationDate;
    }

    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    public void setDeviceFirmware(String deviceFirmware) { this.deviceFirmware = deviceFirmware; }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Creates the LiveData with 5 on the first call and returns that same instance afterwards, so
     * every observer shares one holder.
     */
    public MutableLiveData<Float> getMinimumGForce(){
        if(deviceMinimumGForce == null){
            deviceMinimumGForce = new MutableLiveData<>(5f);
        }

        return deviceMinimumGForce;
    }

    /**
     * Same lazy pattern with a starting value of 90. Nothing keeps the minimum below the maximum.
     */
    public MutableLiveData<Float> getMaximumGForce(){
        if(deviceMaximumGForce == null){
            deviceMaximumGForce = new MutableLiveData<>(90f);
        }

        return deviceMaximumGForce;
    }

    public String getDeviceMinimumPeakWidth() {
        return deviceMinimumPeakWidth;
    }

    public void setDeviceMinimumPeakWidth(String deviceMinimumPeakWidth) {
        this.deviceMinimumPeakWidth = deviceMinimumPeakWidth;
    }

    public String getDeviceMaximumPeakWidth() {
        return deviceMaximumPeakWidth;
    }

    public void setDeviceMaximumPeakWidth(String deviceMaximumPeakWidth) {
        this.deviceMaximumPeakWidth = deviceMaximumPeakWidth;
    }

    public void setLicenseKey(String value){
        licenseKey = value;
    }

    public String getLicenseKey(){
        return licenseKey;
    }

    public void setDfuUpdateStatusEvent(DfuUpdateStatusEvent dfuUpdateStatusEvent){
        this.dfuUpdateStatusEvent = dfuUpdateStatusEvent;
    }

    public DfuUpdateStatusEvent getDfuUpdateStatusEvent(){
        return this.dfuUpdateStatusEvent;
    }
}
