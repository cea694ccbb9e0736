package com.telvebex.connect.utility;

import com.telvebex.connect.R;

public class UIUtility {

    /*
     * Takes an in integer value of a battery percentage and returns an resource integer to a
     * image used in the UI to represent that battery level.
     */
    static public int convertBatteryPercentageToIcon(final int iBatteryLevel) {

        int iIcon = R.drawable.battery_full;

        // -1 means the level is unknown and returns 0, meaning no drawable. Other levels use
        // upper-inclusive bands: up to 10 empty, 11–25 quarter, 26–50 half, 51–75 three quarters,
        // above 75 full. Other negative values count as empty.
        if (iBatteryLevel != -1) {
            if (iBatteryLevel <= 10) {
                iIcon = R.drawable.battery_empty;
            } else if (iBatteryLevel <= 25) {
                iIcon = R.drawable.battery_quarter;
            } else if (iBatteryLevel <= 50) {
                iIcon = R.drawable.battery_half;
            } else if (iBatteryLevel <= 75) {
                iIcon = R.drawable.battery_three_quarters;
            } else {
                iIcon = R.drawable.battery_full;
            }
        } else {
            iIcon = 0;
        }

        return iIcon;
    }

    /**
     * Formats the serial number for use in the ui elements of the app.
     * @param serialNumber - The serial number of the device to be formatted
     * @return A string that is formatting properly for the UI
     */
    static public String formatSerialNumber(String serialNumber) {

        // An all-zero serial is treated the same as a missing one.
        if(serialNumber == null || serialNumber.equals("00000000")) {
            return "";
        }
        return "SN:" + serialNumber;
    }
}
