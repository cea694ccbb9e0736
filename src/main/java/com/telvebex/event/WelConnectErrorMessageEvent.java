package com.telvebex.event;

/**
 * Posted to event bus when an error message is received that has no existing event class
 * specific to it
 */

public class WelConnectErrorMessageEvent {
    private String errorMessage;

    /**
     * The message is stored as given. Null is neither rejected nor replaced.
     */
    public WelConnectErrorMessageEvent(String errorMessage){
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage(){
        return this.errorMessage;
    }
}
