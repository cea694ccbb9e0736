package com.telvebex.connect.license;

import com.telvebex.connect.utility.Hash;

public class LicenseValidator {
    public enum KeyType{
        Invalid,
        Standard,
        Pro
    }

    //Returns true if key is valid for the MAC address (Pro)
    private static boolean validateProKey(String key, String macAddress){
        String s = "14231-" + macAddress;

        String hash = Hash.GenerateHash(s).substring(0, 25);


        String scannedKey = key.replace("-","");

        if(scannedKey.equals(hash)){
            return true;
        }else{
            return false;
        }
    }

    //Returns true if key is valid for the MAC address (Standard)
    private static boolean validateStandardKey(String key, String macAddress){
        String s = "14230-" + macAddress;

        String hash = Hash.GenerateHash(s).substring(0, 25);


        String scannedKey = key.replace("-","");

        if(scannedKey.equals(hash)){
            return true;
        }else{
            return false;
        }
    }

    public static KeyType validateKey(String key, String macAddress) {
        //Pro
        if(validateProKey(key, macAddress)){
            return KeyType.Pro;
        }

        //Standard
        if(validateStandardKey(key, macAddress)){
            return KeyType.Standard;
        }

        //Invalid
        return KeyType.Invalid;
    }
}
