package com.telvebex.connect.utility;

/**
 * Broadcast action strings. Senders and receivers must use these exact values for intents to
 * match.
 */
public class RefreshTask {
    /** The intent used to indicate the database needs to be refreshed */
    public final static String REFRESH_DATA_INTENT = "databaseRefreshIntent";

    /** The intent used to indicate the GPS data needs to be refreshed. */
    public final static String REFRESH_GPS_INTENT = "gpsRefreshIntent";

    /** The intent used to indicate no GPS is present */
    public final static String REFRESH_NO_GPS_INTENT = "noGpsIntent";
}
