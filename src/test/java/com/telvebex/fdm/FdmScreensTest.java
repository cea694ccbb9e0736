package com.telvebex.fdm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.event.FdmBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FdmScreensTest {
    private final ScreenRun run = new ScreenRun(true);

    @After
    public void close() {
        run.close();
    }

    @Test
    public void zeroScreenClosesWhenTheFdmReportsZeroed() {
        run.open(R.id.action_devices_fragment_to_fdmZeroFragment, null);
        assertEquals(R.id.fdmZeroFragment, run.nav.getCurrentDestination().getId());

        EventBus.getDefault().post(new FdmBluetoothResponseEvent(null, FdmBluetoothResponseEvent.ResponseType.Zeroed, new String[]{""}));
        ScreenRun.idle();
        assertEquals(R.id.devices_fragment, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void serviceRequiredButtonOpensTheWebSite() {
        run.open(R.id.action_devices_fragment_to_fdmServiceRequiredFragment, null);
        run.view(R.id.viewWebSiteButton).performClick();
        Intent intent = run.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/", intent.getDataString());
    }
}
