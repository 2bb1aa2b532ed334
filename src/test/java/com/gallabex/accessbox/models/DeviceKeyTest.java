/*
 * Checks how DeviceKey copies a SmartKey parsed by the app's own Gson setup. Each key's end time
 * is set relative to the current clock, so expiry is judged against the real time of the run. The
 * tests check two things: that updating an empty DeviceKey gives the same access command as the
 * constructor, and which keys count as permanent and about to expire.
 */
package com.gallabex.accessbox.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of a key as the In Range tab builds it from the server's smart key. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeyTest {

    private static final long DAY = 86400000L;

    private static SmartKey smartKey(String type, long endFromNow) {
        // The pattern has only seconds and a numeric offset in the default zone, so the end time
        // loses any milliseconds. A key with 2 * DAY is then about two days ahead when the app
        // parses it.
        String end = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(System.currentTimeMillis() + endFromNow));
        return GsonProvider.getGson().fromJson("{\"id\":201,\"secured_parking_id\":101,\"type\":\"" + type
                + "\",\"is_active\":true,\"is_online\":false,\"access_command\":\"0A1B2C\",\"end_time\":\"" + end + "\"}",
                SmartKey.class);
    }

    @Test
    public void updateGivesTheConstructorsCommand() {
        SmartKey smartKey = smartKey("permanent_access", 30 * DAY);
        DeviceKey updated = new DeviceKey();
        updated.updateFromSmartKey(smartKey);
        // In both ways of building the key, the server's "0A1B2C" becomes "100A1B2C", with "10"
        // put in front.
        assertEquals("100A1B2C", new DeviceKey(smartKey).getAccessCommand());
        assertEquals(new DeviceKey(smartKey).getAccessCommand(), updated.getAccessCommand());
    }

    /** Only a permanent key that ends within the next three days is about to expire. */
    @Test
    public void aboutToExpireOnlyWithinTheNextThreeDays() {
        assertTrue(new DeviceKey(smartKey("permanent_access", 2 * DAY)).isPermanentKeyAndAboutToExpire());
        assertFalse(new DeviceKey(smartKey("permanent_access", 4 * DAY)).isPermanentKeyAndAboutToExpire());
        // A key that ended a day ago is no longer counted as about to expire. The same goes for a
        // short_access key, even one that ends within a day.
        assertFalse(new DeviceKey(smartKey("permanent_access", -DAY)).isPermanentKeyAndAboutToExpire());
        assertFalse(new DeviceKey(smartKey("short_access", DAY)).isPermanentKeyAndAboutToExpire());
    }
}
