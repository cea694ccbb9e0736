/*
 * Starts a Bluetooth firmware update through the Nordic DFU library using the app's DfuService. It
 * also converts MAC addresses between colon-separated text and a long. The constructor's Context
 * is used both to create the notification channel and to start the service.
 */
package com.telvebex.connect.deviceconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.telvebex.connect.dfu.DfuService;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class WelDfu {
    private Context context;

    public WelDfu(Context context){
        this.context = context;
    }

    /**
     * Pads the hex to 12 digits, upper-cases it and joins the pairs with colons. For example,
     * 0xA1B2C3D4E5F gives "0A:1B:2C:3D:4E:5F".
     */
    public static String macToString(long address) {
        String str = String.format("%012x", address);
        char[] arr = str.toCharArray();
        StringBuilder asciiAddress = new StringBuilder();

        asciiAddress.append(Character.toUpperCase(arr[0])).append(Character.toUpperCase(arr[1]));

        for (int i = 2; i < str.length(); i+=2) {
            asciiAddress.append(":").append(Character.toUpperCase(arr[i])).append(Character.toUpperCase(arr[i + 1]));
        }

        return asciiAddress.toString();
    }

    public static String IncrementMacAddress(String deviceAddress){
        // Convert the address from hex to Long, add 1, then convert back to ascii
        String stripHex = deviceAddress.replace(":", "");
        long numericAddress = Long.parseLong(stripHex, 16);

        // "AA:BB:CC:DD:EE:FF" becomes "AA:BB:CC:DD:EF:00" because the carry moves into the next
        // byte.
        return macToString(numericAddress + 1);
    }

    public void StartDfu(String DeviceAddress, String DeviceName, Uri DfuFile){
        // Android 8.0 and later need a notification channel before a notification can be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }

        final DfuServiceInitiator starter = new DfuServiceInitiator(DeviceAddress)
                .setDeviceName(DeviceName)
                .setKeepBond(true);
        // Sets the library's prepare-data-object delay to 300 ms before the zip is attached and
        // the service is started.
        starter.setPrepareDataObjectDelay(300L);
        starter.setZip(DfuFile);
        starter.start(context, DfuService.class);
    }
}
