package com.telvebex.connect.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.telvebex.event.GnssStateEvent;
import com.telvebex.event.GpsLocationEvent;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Tracks GPS and network locations and broadcasts location and state changes.
 */
public class WelGnss {

    private static final long MIN_TIME_BW_UPDATES = 1000; // Accept no updates quicker than 1 sec
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // Accept updates from anywhere
    private WelGnssState welGnssState;
    private Context context;
    private boolean started;
    private Timer timeoutGnssTimer;
    private LocationManager locationManager;

    private Location gpsLocation;
    private long gpsLocationRecordedTime;

    private Location networkLocation;
    private long networkLocationRecordedTime;
    /**
     * True while at least one satellite is used in the fix, so a state event is posted only when
     * this changes.
     */
    private boolean locked;

    public enum WelGnssState {
        DISABLED,
        ENABLED,
        GPS_LOCKED
    }

    Toast toast;

    GnssStatus.Callback mGnssStatusCallback = new GnssStatus.Callback() {

        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            super.onFirstFix(ttffMillis);
        }

        // State events are posted only on a change between locked and unlocked, not on every
        // status callback.
        @Override
        public void onSatelliteStatusChanged(GnssStatus gnssStatus) {

            // Count satellites used in the current fix
            int usedInFixCounter = 0;
            for (int i = 0; i < gnssStatus.getSatelliteCount(); i++) {
                if (gnssStatus.usedInFix(i)) {
                    usedInFixCounter++;
                }
            }

            if (usedInFixCounter >= 1) {
                // found lock and not already locked so broadcast
                if (locked == false) {
                    welGnssState = WelGnssState.GPS_LOCKED;
                    EventBus.getDefault().post(new GnssStateEvent("gps", welGnssState));
                    locked = true;
                }
            } else {
                // lost signal, reset so we can then later broadcast a locked state again
                if (locked == true) {
                    welGnssState = WelGnssState.ENABLED;
                    EventBus.getDefault().post(new GnssStateEvent("gps", welGnssState));
                    locked = false;
                }
            }
        }
    };

    // Listeners for the GPS and network locations
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            gpsLocationRecordedTime = System.currentTimeMillis();
            gpsLocation = location;
            EventBus.getDefault().post(new GpsLocationEvent("gps", location));
        }

        @Override
        public void onProviderEnabled(String provider) {
            // only for the GPS provider, not the network provider
            welGnssState = WelGnssState.ENABLED;
            EventBus.getDefault().post(new GnssStateEvent(provider, welGnssState));
        }

        @Override
        public void onProviderDisabled(String provider) {
            welGnssState = WelGnssState.DISABLED;
            EventBus.getDefault().post(new GnssStateEvent(provider, welGnssState));
        }
    };


    private LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            networkLocationRecordedTime = System.currentTimeMillis();
            networkLocation = location;
            // if the gps has expired then provide a location update
            if (System.currentTimeMillis() - gpsLocationRecordedTime > 1000 * 10) {
                EventBus.getDefault().post(new GpsLocationEvent("network", location));
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            EventBus.getDefault().post(new GnssStateEvent(provider, WelGnssState.ENABLED));
        }

        @Override
        public void onProviderDisabled(String provider) {
            EventBus.getDefault().post(new GnssStateEvent(provider, WelGnssState.DISABLED));
        }
    };

    public WelGnss(Context context) {
        this.context = context;

        // Set the location manager and the timeout gps timer
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        timeoutGnssTimer = new Timer();

        // The starting state reflects the location setting at construction. GPS_LOCKED can only be
        // reached after Start registers the status callback.
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            welGnssState = WelGnssState.ENABLED;
        } else {
            welGnssState = WelGnssState.DISABLED;
        }
    }

    /**
     * Needs fine location permission; without it nothing is registered and started stays false. A
     * provider that is disabled at this point is not registered later, even if it is turned on
     * afterwards. If location is off, the state becomes DISABLED.
     */
    public void Start() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.registerGnssStatusCallback(mGnssStatusCallback);

            if (LocationManagerCompat.isLocationEnabled(locationManager)) {
                welGnssState = WelGnssState.ENABLED;
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            gpsLocationListener);
                }

                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            networkLocationListener);
                }

                started = true;
            } else {
                welGnssState = WelGnssState.DISABLED;
            }
        }

    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Returns the GPS fix if it was recorded within the last 10 seconds, and otherwise the last
     * network fix, which may be null or older. For example, with the last GPS fix at 0 s, a call
     * at 12 s returns the network location.
     */
    public Location getLocation() {
        if (System.currentTimeMillis() - gpsLocationRecordedTime > 1000 * 10) {
            return networkLocation;
        }
        return gpsLocation;
    }

    /**
     * Time in milliseconds of the last GPS fix, or 0 until one arrives and after Stop.
     */
    public long getLocationReceived() {
        return gpsLocationRecordedTime;
    }

    /**
     * True only if a GPS fix arrived within the last 10 seconds; network fixes do not count.
     */
    public boolean isLocationValid() {
        if (gpsLocationRecordedTime > (System.currentTimeMillis() - 1000 * 10))
            return true;
        return false;
    }

    public boolean isEnabled() {
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }


    /**
     * Only the GPS side is stopped. The network listener and its last location stay in place, so
     * getLocation can still return a network fix. started is cleared so Start can run again.
     */
    public void Stop() {
        started = false;
        locationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        // No status arrives while stopped, so the next lock after Start is posted again
        locked = false;
        // Stop the GPS listener
        locationManager.removeUpdates(gpsLocationListener);
        // Clear the last GPS location and its time, so getLocation falls back to the network fix
        gpsLocation = null;
        gpsLocationRecordedTime = 0;
    }

    public WelGnssState getState() {
        return welGnssState;
    }
}
