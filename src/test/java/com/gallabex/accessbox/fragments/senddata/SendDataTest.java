/*
 * Opens gates through SendDataActivity after an in-range scan and checks each side of the
 * exchange. The checks cover the commands the box received, its open count, the widget key's
 * counter, and the logs and keys held afterwards by the backend and Preferences. Between the scan
 * and the tap, tests change backend.data under its lock, so the app must fetch a fresh command
 * instead of using the listed one. The expected command is built with BoxProtocol.accessCommand
 * from the same key fields. The last test calls BoxLogsErrorListener directly with a 422 response.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.content.Intent;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.GateTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

import ro.gallabex.accessbox.sdk.models.BoxLog;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;
import stubs.backend.BoxProtocol;
import stubs.backend.Data;
import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendDataTest extends GateTest {

    /**
     * Address of the box under North Station Lot, used both to install it and to look up its
     * widget key and backend record.
     */
    private static final String NORTH = "AA:BB:CC:00:03:01";

    @Test
    public void opensGateWithFetchedCommand() {
        BoxStub box = BoxStub.install(backend.data, NORTH);
        ListView list = scanInRange("North Station Lot");
        waitForScanEnd(1);
        // Key 203 is online: the command the box gets must be fetched now, not the listed one.
        String command;
        synchronized (backend.data) {
            Data.SmartKey key = backend.data.smartKey(203);
            // Extending the end time by an hour (3600 * 1000 ms) makes the server's command differ
            // from the one cached at scan time, so a match below proves a fresh fetch.
            key.endTime = new Date(key.endTime.getTime() + 3600 * 1000L);
            // Times are passed in seconds, milliseconds divided by 1000, taken from the key after
            // the change.
            command = BoxProtocol.accessCommand(203, 103, key.startTime.getTime() / 1000,
                    key.endTime.getTime() / 1000, key.directions, new int[]{4});
        }
        ActivityController<SendDataActivity> opened = tapOpen(list, "North Station Lot");
        SendDataActivity screen = opened.get();
        assertEquals("The gate was opened", waitForResult(screen));
        // Back closes the send screen and the main screen shows again.
        screen.onBackPressed();
        // After the back press the screen is torn down, while main from GateTest must still be
        // running.
        opened.pause().stop().destroy();
        assertTrue(screen.isFinishing());
        assertFalse(main.isFinishing());
        // The box's first message is the fetched command with "10" in front of it.
        assertEquals("10" + command, box.commandsReceived().get(0));
        assertEquals(1, box.openCount());
        assertEquals(1, widgetKey(NORTH).getOpenedCounter());
        // The backend's open count is updated asynchronously, so the test waits for it instead of
        // asserting it.
        waitFor(() -> backend.data.box(NORTH).openCount == 1);
        // The first box log carries the key id and the box address.
        JsonObject log = backend.data.boxLogs.get(0);
        assertEquals(203, log.get("smart_key_id").getAsInt());
        assertEquals(NORTH, log.get("mac_address").getAsString());
    }

    /** A permanent key ending within three days is refreshed and stored before opening; the user stays logged in. */
    @Test
    public void refreshesPermanentKeyAboutToExpire() {
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        synchronized (backend.data) {
            // An end two days away (2 * 86400000 ms) falls inside the three-day window that makes
            // the app refresh the key before opening.
            backend.data.smartKey(201).endTime = new Date(System.currentTimeMillis() + 2 * 86400000L);
        }
        ListView list = scanInRange("Central Plaza Garage");
        waitForScanEnd(1);
        String command;
        synchronized (backend.data) {
            Data.SmartKey key = backend.data.smartKey(201);
            // The hour added after the scan again makes the server's current command the only one
            // that can match.
            key.endTime = new Date(key.endTime.getTime() + 3600 * 1000L);
            command = BoxProtocol.accessCommand(201, 101, key.startTime.getTime() / 1000,
                    key.endTime.getTime() / 1000, key.directions, new int[]{1, 2});
        }
        SendDataActivity screen = tapOpen(list, "Central Plaza Garage").get();
        assertEquals("The gate was opened", waitForResult(screen));
        assertEquals("10" + command, box.commandsReceived().get(0));
        // A token still stored shows the refresh did not log the user out.
        assertNotNull(Preferences.getInstance().getString("newOauthToken"));
        String stored = null;
        // Searches the stored smart keys for id 201, skipping entries without a smart key; the
        // stored command must be the refreshed one.
        for (SmartKeyRoot root : Preferences.getInstance().getObject("smartKeys", SmartKeys.class).getSmartKeys()) {
            if (root.getSmartKey() != null && root.getSmartKey().getId() == 201) {
                stored = root.getSmartKey().getAccessCommand();
            }
        }
        assertEquals(command, stored);
        // Drains every remaining started intent; none may target LoginActivity, and intents
        // without a component pass.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        }
    }

    /** A box's refusal shows its reason; a key deleted on the server is reported and not sent. */
    @Test
    public void showsRefusalsAndDeletedKey() {
        BoxStub central = BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        BoxStub north = BoxStub.install(backend.data, NORTH);
        // Blocking key 201 on the central box makes it refuse, so its reason reaches both the
        // screen and the log.
        central.blockKey(201);
        ListView list = scanInRange("Central Plaza Garage");
        waitFor(() -> row(list, "North Station Lot") != null);
        // Both boxes must be found before tapping, so the north row exists for the second half of
        // the test.
        waitForScanEnd(2);

        SendDataActivity screen = tapOpen(list, "Central Plaza Garage").get();
        assertEquals("User not allowed access", waitForResult(screen));
        // A refusal leaves the widget open counter at zero.
        assertEquals(0, widgetKey("AA:BB:CC:00:01:01").getOpenedCounter());
        waitFor(() -> backend.data.boxLogs.size() == 1);
        assertEquals("User not allowed access", backend.data.boxLogs.get(0).get("response_decrypted").getAsString());
        // The first screen is finished and closed before the second tap, so its result cannot be
        // mistaken for the second one.
        screen.finish();
        closeScreens();

        synchronized (backend.data) {
            // Deactivating key 203 makes the fetch report the key as deleted; the screen closes
            // with a toast and the box receives nothing.
            backend.data.smartKey(203).active = false;
        }
        SendDataActivity second = tapOpen(list, "North Station Lot").get();
        waitFor(second::isFinishing);
        assertEquals("This smart key was deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(north.commandsReceived().isEmpty());
    }

    /** A box that stops answering gets the command once more on the timeout, then a connect failure shows; reopen tries again. */
    @Test
    public void reopensAfterBoxStopsAnswering() {
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        ListView list = scanInRange("Central Plaza Garage");
        waitForScanEnd(1);
        box.setInRange(false);
        SendDataActivity screen = tapOpen(list, "Central Plaza Garage").get();
        // Two GATT connections show the command was tried once more on the timeout before the
        // connect failure is shown.
        waitFor(() -> shadowOf(box.device()).getBluetoothGatts().size() == 2);
        assertEquals("Could not connect to the access box.", waitForResult(screen));
        // Back in range, the reopen button on the same screen retries, and the box opens exactly
        // once.
        box.setInRange(true);
        screen.findViewById(R.id.reopen_button).performClick();
        assertEquals("The gate was opened", waitForResult(screen));
        assertEquals(1, box.openCount());
    }

    /** Logs the server refuses as invalid (422) are dropped, not kept for the next upload, and nothing throws. */
    @Test
    public void logsRefusedAsInvalidAreDropped() {
        // A LocationLogger holding one log is the store the error listener works on; a null
        // context is passed to both.
        LocationLogger logs = new LocationLogger(null);
        logs.addLog(new BoxLog());
        // The error carries a 422 status with an empty JSON object as its body.
        new BoxLogsErrorListener(null, logs).onErrorResponse(new VolleyError(
                new NetworkResponse(422, "{}".getBytes(), false, 0, new ArrayList<>())));
        // Nothing is saved under boxLogsArray, so the refused log is not kept for the next upload.
        assertNull(Preferences.getInstance().getString("boxLogsArray"));
    }
}
