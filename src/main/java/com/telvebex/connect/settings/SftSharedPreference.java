/*
 * Wraps the app's default SharedPreferences and names the keys for the export folder, the last
 * connected device, the sample number and the minimum and maximum limits of two caliper types,
 * with string defaults for those limits.
 */
package com.telvebex.connect.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SftSharedPreference {

    private SharedPreferences sharedPreferences;

    //CONSTANT STRINGS
    public static final String EXPORT_FOLDER = "ExportFolder";
    public static final String PREVIOUS_DEVICE_MAC_ADDRESS = "PreviousDeviceMacAddress";
    public static final String PREVIOUS_DEVICE_NAME = "PreviousDeviceName";

    public static final  String SAMPLE_NUMBER = "SampleNumber";

    public static final String MICROTECH_CALIPER_MAXIMUM = "MicrotechCaliperMaximum";
    /**
     * The limit defaults are strings such as 150 and 0, so these limits are stored and read as
     * text.
     */
    public static final String MICROTECH_CALIPER_MAXIMUM_DEFAULT = "150";

    public static final String MICROTECH_CALIPER_MINIMUM = "MicrotechCaliperMinimum";
    public static final String MICROTECH_CALIPER_MINIMUM_DEFAULT = "0";

    public static final String  SYLVAC_CALIPER_MAXIMUM = "SylvacCaliperMaximum";
    public static final String SYLVAC_CALIPER_MAXIMUM_DEFAULT = "150";

    public static final String SYLVAC_CALIPER_MINIMUM = "SylvacCaliperMinimum";
    public static final String SYLVAC_CALIPER_MINIMUM_DEFAULT = "0";

    public SftSharedPreference(Context context)
    {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Every call returns a new editor, and its changes take effect only after apply or commit.
     */
    public SharedPreferences.Editor getEditor()
    {
        return sharedPreferences.edit();
    }

    public SharedPreferences getSharedPreferences(){return sharedPreferences;}
}
