/*
 * Starts the app under Robolectric for screen tests. The constructor clears FileProvider's cache,
 * then either binds a ConnectService built through a ServiceController or makes the service
 * unbindable, and finally sets up MainActivity and keeps its NavController. Tests then navigate
 * with open, look up views and the current fragment, read started intents, advance the main looper
 * with idle, and finish with close.
 */
package com.telvebex.connect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.service.ConnectService;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Test helper: runs ConnectService (or none) and MainActivity, opens destinations of the nav
 * graph and finds their views.
 */
public final class ScreenRun {
    /**
     * Null when the run was built without the service; close checks for this.
     */
    public final ServiceController<ConnectService> service;
    public final ActivityController<MainActivity> activity;
    public final NavController nav;

    public ScreenRun(boolean withService) {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the activity starts, so FileProvider rebuilds its roots for this test's
        // files folder.
        clearFileProviderCache();
        ComponentName name = new ComponentName(app, ConnectService.class);
        if (withService) {
            service = Robolectric.buildService(ConnectService.class).create();
            // Later bind requests for ConnectService receive the binder this created service
            // returns, so the activity talks to this instance.
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent()));
        } else {
            service = null;
            // Binding ConnectService now fails, which gives the activity its no-service path.
            shadowOf(app).declareComponentUnbindable(name);
        }
        // setup drives create, start, postCreate, resume and visible, so the nav host exists
        // before the controller is looked up below.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        nav = Navigation.findNavController(activity.get(), R.id.nav_host_fragment_content_main);
    }

    /** The app with ConnectService, connected from the Devices screen to this stand-in. */
    public static ScreenRun connectedTo(BleDeviceStandIn device) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        ScreenRun run = new ScreenRun(true);
        device.advertise(-50);
        // The 100 ms lets the advertisement reach the device list before its first row is tapped;
        // the 2000 ms after the tap give the connection time to complete.
        idle(100);
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        idle(2000);
        return run;
    }

    public ScreenRun open(int destination, Bundle args) {
        nav.navigate(destination, args);
        // Drains queued main-looper work so the new destination's views exist when the caller
        // looks them up.
        idle();
        return this;
    }

    public <T extends View> T view(int id) {
        return activity.get().findViewById(id);
    }

    /**
     * The nav host's primary navigation fragment is the one showing the current destination.
     */
    public Fragment fragment() {
        return activity.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public Intent nextStarted() {
        return shadowOf(activity.get()).getNextStartedActivity();
    }

    /** FileProvider keeps each authority's roots in a static cache, which outlives one test's data folder. */
    private static void clearFileProviderCache() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The activity is paused, stopped and destroyed in lifecycle order before the service is
     * destroyed.
     */
    public void close() {
        activity.pause().stop().destroy();
        if (service != null) service.destroy();
    }
}
