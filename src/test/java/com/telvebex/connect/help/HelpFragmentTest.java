/*
 * Robolectric test of the help screen. It taps each manual button in turn and checks that each tap
 * started a view intent for that button's own manual.
 */
package com.telvebex.connect.help;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HelpFragmentTest {
    private final ScreenRun run = new ScreenRun(true);

    @After
    public void close() {
        run.close();
    }

    @Test
    public void eachButtonOpensItsManual() {
        run.open(R.id.helpFragment, null);
        run.view(R.id.viewSftManualButton).performClick();
        // Each intent is taken right after its click, so each one is paired with the button that
        // caused it.
        Intent sft = run.nextStarted();
        run.view(R.id.viewWelConnectManualButton).performClick();
        Intent app = run.nextStarted();

        // Both intents are plain view intents, and only their data strings tell the two manuals
        // apart.
        assertEquals(Intent.ACTION_VIEW, sft.getAction());
        assertEquals("https://example.com/manuals/sft.pdf", sft.getDataString());
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("https://example.com/manuals/app.pdf", app.getDataString());
    }
}
