/*
 * Robolectric tests of the DiFluid configuration screen, run by a ScreenRun built with false. One
 * test posts a battery-percentage response on the default EventBus and reads the battery label.
 * The other counts the application's bound service connections before the screen opens and again
 * after it is popped.
 */
package com.telvebex.connect.difluid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.event.WelBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiFluidConfigFragmentTest {
    // No DiFluid device can be connected (its UUIDs are blank), so the screen runs without one.
    private final ScreenRun run = new ScreenRun(false);

    @After
    public void close() {
        run.close();
    }

    @Test
    public void screenOpensAndShowsTheBattery() {
        run.open(R.id.diFluidConfigFragment, null);
        // The percentage arrives as a string in the event's array, and the label is expected to
        // show it with a percent sign, so "80" becomes "80%".
        EventBus.getDefault().post(new WelBluetoothResponseEvent(null, WelBluetoothResponseEvent.ResponseType.BatteryPercentage, new String[]{"80"}));
        ScreenRun.idle();
        assertEquals("80%", ((TextView) run.view(R.id.deviceConfigBatteryTextView)).getText().toString());
    }

    @Test
    public void leavingTheScreenUnbindsTheService() {
        // The count is taken before the screen opens, so connections that were already bound are
        // not mistaken for the screen's own. Equal counts after the pop mean the screen released
        // what it bound.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        run.open(R.id.diFluidConfigFragment, null);
        run.nav.popBackStack();
        ScreenRun.idle();
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }
}
