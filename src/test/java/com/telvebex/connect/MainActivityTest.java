/*
 * Robolectric test that starts MainActivity and checks its launch state: the nav host opens at the
 * devices screen, the drawer menu holds the six listed entries in that order, and the drawer
 * header shows the version text.
 */
package com.telvebex.connect;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainActivityTest {
    @Test
    public void startsToDevicesWithDrawerAndVersion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(R.id.devices_fragment, Navigation.findNavController(activity, R.id.nav_host_fragment_content_main)
                .getCurrentDestination().getId());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        int[] entries = {R.id.devices_fragment, R.id.data_fragment, R.id.nav_operator, R.id.nav_licenses,
                R.id.preference_fragment, R.id.helpFragment};
        // Comparing the size first makes an extra or missing menu entry fail here rather than as
        // an index error inside the loop.
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getItem(i).getItemId());
        }
        TextView version = nav.getHeaderView(0).findViewById(R.id.versionTextView);
        assertEquals("Version: 1.0.30", version.getText().toString());
    }
}
