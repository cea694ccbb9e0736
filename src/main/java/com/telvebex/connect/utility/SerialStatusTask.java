package com.telvebex.connect.utility;

/**
 * An instance field, not static, so it can only be read through an instance of this class.
 */
public class SerialStatusTask {
    /** The intent used for serial status updates */
    public final String SERIAL_STATUS_INTENT = "serialStatusIntent";
}
