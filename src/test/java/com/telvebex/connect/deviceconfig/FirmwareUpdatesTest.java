/*
 * Checks two parts of firmware update lookup: how version strings are compared, and how a listing
 * served over HTTP from a temporary folder is read into an update.
 */
package com.telvebex.connect.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvebex.stubs.firmware.FirmwareServer;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FirmwareUpdatesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsCompareByNumberPartByPart() {
        // Each part is compared as a number, not as text, so 9 against 18 counts as older; the
        // expected result is 1 when the second version is newer and -1 when it is older.
        assertEquals(1, FirmwareUpdates.compareVersions("1.0.9", "1.0.18"));
        assertEquals(-1, FirmwareUpdates.compareVersions("1.0.18", "1.0.9"));
        assertEquals(0, FirmwareUpdates.compareVersions("1.0.21", "1.0.21"));
        // The first part that differs decides the result: 1 against 2 settles it before the later
        // 9s are looked at.
        assertEquals(1, FirmwareUpdates.compareVersions("1.9.9", "2.0.0"));
        assertEquals(-1, FirmwareUpdates.compareVersions("1.2.0", "1.1.9"));
    }

    @Test
    public void listingIsReadLineByLineAndAMissingListingGivesNull() throws Exception {
        FirmwareServer server = new FirmwareServer(folder.getRoot(), 0);
        // ProductVersion appears twice, so the later value, 1.0.31, must replace the earlier one;
        // the unknown Other key is skipped.
        Files.writeString(folder.getRoot().toPath().resolve("updates.txt"),
                "ProductVersion = 1.0.30\nOther = x\nURL = http://host/sft.zip\nProductVersion = 1.0.31\nMD5 = abc\n");
        FirmwareUpdates.Update update = new FirmwareUpdates().getLatestUpdate(server.url("updates.txt"));
        assertEquals("1.0.31", update.getProductVersion());
        assertEquals("http://host/sft.zip", update.getUrl());
        assertEquals("abc", update.getMd5());
        // With no description line in the listing, the description comes back as an empty string
        // rather than null.
        assertEquals("", update.getDescription());

        // A file the server does not have gives null instead of an update.
        assertNull(new FirmwareUpdates().getLatestUpdate(server.url("none.txt")));
        server.stop();
    }
}
