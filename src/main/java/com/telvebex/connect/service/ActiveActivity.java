package com.telvebex.connect.service;

/**
 * The shown or hidden state of a screen, as it reports it to ConnectService.recordActivityState.
 */
public class ActiveActivity {
    public enum State {
        SHOWN,
        HIDDEN
    }

    public Class<?> activityClass;
    public State state;

    public ActiveActivity(Class<?> activityClass, State state) {
        this.activityClass = activityClass;
        this.state = state;
    }
}
