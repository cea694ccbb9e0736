package com.telvebex.event;

import com.telvebex.connect.service.WelGnss;

/**
 * Posted to event bus when global navigation satellite system state changes
 */

public class GnssStateEvent {

    private WelGnss.WelGnssState welGnssState;
    private String provider;

    /**
     * The provider is the first argument here and the state second. The getters return them
     * unchanged.
     */
    public GnssStateEvent(String provider, WelGnss.WelGnssState welGnssState){
        this.provider = provider;
        this.welGnssState = welGnssState;
    }

    public WelGnss.WelGnssState getWelGnssState(){
        return this.welGnssState;
    }

    public String getProvider(){
        return this.provider;
    }
}
