package com.telvebex.event;

import com.telvebex.connect.deviceconfig.FirmwareUpdates;

/**
 * Reports the status of a firmware update together with the update it refers to
 */

public class DfuUpdateStatusEvent {

    private FirmwareUpdates.Update update;
    private State state;

    /**
     * Holds the update together with its state. Neither is checked for null.
     */
    public DfuUpdateStatusEvent(FirmwareUpdates.Update update, State state){
        this.update = update;
        this.state = state;
    }

    public FirmwareUpdates.Update getUpdate(){
        return this.update;
    }

    public State getState(){
        return this.state;
    }

    public enum State {
        LATEST_ALREADY_INSTALLED,
        DOWNLOAD_FAILED,
        UPDATE_READY
    }
}
