package com.telvebex.event;

import android.location.Location;

/**
 * Posted to event bus when a new location has been received from any provider
 */

public class GpsLocationEvent {

    /**
     * The Location is held by reference, so changes made to it after posting are visible to
     * subscribers.
     */
    private Location location;
    private String provider;

    public GpsLocationEvent(String provider, Location location){
        this.provider = provider;
        this.location = location;
    }

    public Location getLocation(){
        return this.location;
    }

    public String getProvider(){
        return this.provider;
    }
}
