package com.telvebex.connect.license;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LicenseValidatorTest {
    // Well formed (five groups of five hex digits) but made for no such device.
    private static final String OTHER_DEVICES_KEY = "0123a-4567b-89cde-f0123-45678";

    @Test
    public void refusesAKeyOfAnotherDevice() {
        assertEquals(LicenseValidator.KeyType.Invalid, LicenseValidator.validateKey(OTHER_DEVICES_KEY, "C0:00:00:00:00:01"));
    }

    @Test
    public void refusesAMalformedKey() {
        assertEquals(LicenseValidator.KeyType.Invalid, LicenseValidator.validateKey("not a key", "C0:00:00:00:00:01"));
    }
}
