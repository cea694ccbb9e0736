package com.telvebex.connect.utility;

/**
 * Shared preference keys. Changing a value orphans settings already stored under the old key.
 */
public class PreferenceNameHolder {

    /** The shared preference key for the selected device address */
    public static final String selectedDevicePreferenceAddress = "selectedDevicePreferenceSpinnerString";

    /** The shared preference key for the currently selected operator */
    public static final String selectedOperatorPreference = "selectedOperatorPreference";
}
