/*
 * Keeps device configuration values in a lifecycle ViewModel so they outlive configuration changes
 * of the owning screen. Every value has a plain getter and setter with no validation, parsing or
 * change notification. The loaded flag starts false and changes only through setLoaded, which lets
 * callers tell whether the fields have been filled yet.
 */
package com.telvebex.connect.deviceconfig;

import androidx.lifecycle.ViewModel;

import com.telvebex.event.DfuUpdateStatusEvent;

public class DeviceConfigViewModel extends ViewModel {

    /**
     * Nothing in this class sets this; it stays false until a caller calls setLoaded.
     */
    private boolean loaded = false;

    /**
     * The descriptive fields start as empty strings instead of null, so the getters return ""
     * before any setter runs; the setters store whatever is passed, including null.
     */
    private String deviceSerialNumber = "";
    private String deviceBatteryPercentage = "";
    private String deviceCheckDate = "";
    private String deviceCalibrationDate = "";
    private String deviceFirmware = "";
    private String deviceName = "";

    /**
     * The force limits are kept as decimal text, so with the defaults the range reads 0.0 to
     * 100.0. Nothing here parses them or checks that the minimum stays at or below the maximum.
     */
    private String deviceMinimumGForce = "0.0";
    private String deviceMaximumGForce = "100.0";

    /**
     * The peak-width limits default to 0.0 and 6.0 and are likewise kept as text that is never
     * parsed.
     */
    private String deviceMinimumPeakWidth = "0.0";
    private String deviceMaximumPeakWidth = "6.0";

    /**
     * Starts empty like the descriptive fields and is stored as given by setLicenseKey.
     */
    private String licenseKey = "";

    /**
     * Unlike the string fields, this has no default and stays null until setDfuUpdateStatusEvent
     * is called, so getDfuUpdateStatusEvent can return null and callers must check for it.
     */
    private DfuUpdateStatusEvent dfuUpdateStatusEvent;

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

    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceMinimumGForce() {
        return deviceMinimumGForce;
    }

    public void setDeviceMinimumGForce(String deviceMinimumGForce) {
        this.deviceMinimumGForce = deviceMinimumGForce;
    }

    public String getDeviceMaximumGForce() {
        return deviceMaximumGForce;
    }

    public void setDeviceMaximumGForce(String deviceMaximumGForce) {
        this.deviceMaximumGForce = deviceMaximumGForce;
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

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setDfuUpdateStatusEvent(DfuUpdateStatusEvent dfuUpdateStatusEvent){
        this.dfuUpdateStatusEvent = dfuUpdateStatusEvent;
    }

    public DfuUpdateStatusEvent getDfuUpdateStatusEvent(){
        return dfuUpdateStatusEvent;
    }


}
