package com.telvebex.connect.service;

/**
 * The shown or hidden state of a screen, as it reports it to ConnectService.recordActivityState.
 */
public class ActiveActivity {
    public enum State {
        SHOWN,
        HIDDEN
    }

    public Class<?> activtyClass;
    public State state;

    public ActiveActivity(Class<?> activtyClass, State state) {
        this.activtyClass = activtyClass;
        this.state = state;
    }
}
