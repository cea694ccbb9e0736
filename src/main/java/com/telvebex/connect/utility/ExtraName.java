/*
 * Keeps constant string keys in one place, so code that stores values and code that reads them use
 * identical spellings.
 */
package com.telvebex.connect.utility;

public class ExtraName {
    public static final String measurementExtra = "measurement";
    public static final String editSessionExtra = "editSessionExtra";
    public static final String editUserExtra = "EditUser";
    public static final String editSessionColumnsExtra = "editSessionColumnsExtra";
    public static final String editSessionDateExtra = "editSessionDateExtra";
    public static final String updateMeasurementID = "updateMeasurementID";
    public static final String updateMeasurementValue = "updateMeasurementValue";
    public static final String updateMeasurementPosition = "updateMeasurementPosition";
    public static final String gpsBroadcastLat = "gpsBroadcastLat";
    public static final String gpsBroadcastLong = "gpsBroadcastLong";
    /**
     * The key string differs from the field name, so readers must use this constant rather than a
     * retyped literal.
     */
    public static final String gpsBroadcastAccuracy = "gpsBroadcaseAccuracy";
    public static final String currentUserID = "CurrentUserID";
}
