/*
 * Drives ViewBoxInfoActivity against a BoxStub device and the test backend. A refresh sync reads
 * the box's battery and clock and reports them to the server, and the time-sync button then writes
 * the box's clock. Static helpers build the intent the box screens expect, check that every GATT
 * link to the device is closed, and read a TextView's text; ConfigBoxTest reuses them. Failure
 * tests point the "accessbox.api" system property at an unreachable server once the box has
 * answered, then restore it, so the upload fails and the log is kept under "boxLogsArray". The
 * @After hook destroys the screen so the next test can open one.
 */
package com.gallabex.accessbox.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.AppTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ViewBoxInfoActivity;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ro.gallabex.accessbox.sdk.models.BoxLog;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Box info: the sync reads battery and clock from the box, "sync time" sets the box's clock. */
public class BoxInfoTest extends AppTest {

    /** The extras OwnedParkingFragment.onSmartKey gives the box screens (key 202 of parking 102). */
    static Intent boxIntent(Class<? extends Activity> screen, BoxStub box) {
        // The key carries the box's parking id and device, so LocationLogger.createLog can build
        // the log the screen sends with the box's answers.
        SmartKey key = new SmartKey();
        key.setId(202);
        key.setSecuredParkingId(box.parkingId);
        key.setBluetoothDevice(box.device());
        // The screen reads three extras: the Bluetooth device, the parking id and the prepared box
        // log.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("device_extra", box.device())
                .putExtra("parkingId", box.parkingId)
                .putExtra("box_log_extra", LocationLogger.createLog(key, "control"));
    }

    static boolean linkClosed(BoxStub box) {
        // allMatch on an empty list is true, so a device that never connected counts as closed.
        // Callers therefore wait on this only after a link has been opened.
        return shadowOf(box.device()).getBluetoothGatts().stream().allMatch(g -> shadowOf(g).isClosed());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ActivityController<ViewBoxInfoActivity> controller;

    private Activity open(BoxStub box) {
        controller = Robolectric.buildActivity(ViewBoxInfoActivity.class, boxIntent(ViewBoxInfoActivity.class, box)).setup();
        return controller.get();
    }

    /** The screen allows one instance at a time (a static flag cleared in onDestroy). */
    @After
    public void close() {
        // The check skips a screen that the test already destroyed itself, as
        // leavingDuringASyncEndsIt does, since destroying it twice is not wanted.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void syncShowsBatteryAndClockThenSetsTheClock() throws Exception {
        signIn();
        // Installing the box under this MAC also registers it in backend.data, where the battery
        // level reported later is looked up.
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        box.setBattery(64);
        // Setting the clock three hours behind makes the "not synced" status certain and keeps the
        // shown time clearly apart from now.
        box.setClock(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
        Activity a = open(box);

        a.findViewById(R.id.refresh_button).performClick();
        // The battery arrives over Bluetooth and then passes through the server, so the test polls
        // until "64%" is shown.
        waitFor(() -> text(a, R.id.battery_level).equals("64%"));
        // The shown time has only minute precision, so a difference of up to 120000 ms, two
        // minutes, is accepted.
        Date shown = new SimpleDateFormat("yyyy-MMM-dd HH:mm", Locale.getDefault()).parse(text(a, R.id.box_time));
        assertTrue(Math.abs(shown.getTime() - box.clock().getTime()) < 120000);
        assertEquals(a.getString(R.string.config_box_time_sync_no), text(a, R.id.time_sync_status));
        synchronized (backend.data) {
            // The battery reading must also have been reported to the backend, not only shown.
            assertEquals(64, backend.data.box("AA:BB:CC:00:02:01").batteryLevel);
        }

        // autoReconnect: the SDK closes the link 300 ms after the answer; until then a command is dropped.
        waitFor(() -> linkClosed(box));
        View syncTime = a.findViewById(R.id.time_sync_button);
        assertEquals(View.VISIBLE, syncTime.getVisibility());
        syncTime.performClick();
        waitFor(() -> text(a, R.id.time_sync_status).equals(a.getString(R.string.config_box_time_sync_yes)));
        // After the clock is set, the box's clock must be within 5 seconds of the test's current
        // time.
        assertTrue(Math.abs(box.clock().getTime() - System.currentTimeMillis()) < 5000);
        // A sync sends two commands, battery then clock, and the time set sends one more, so 2 + 1
        // = 3.
        assertEquals(3, box.commandsReceived().size());
    }

    /**
     * The box answers each step but the server can't be reached (no connection) to take the answer:
     * the battery reading, the clock reading, then the clock set. Each ends the sync with the request
     * error and keeps the log for a later upload.
     */
    @Test
    public void unreachableServerEndsEachStepAndKeepsTheLog() {
        signIn();
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        Activity a = open(box);
        a.findViewById(R.id.refresh_button).performClick();
        // The first sync fails after command 1, the battery read. The second sync fails after its
        // clock read, at command 1 + 2 = 3.
        failAfterCommand(a, box, 1);
        a.findViewById(R.id.refresh_button).performClick();
        failAfterCommand(a, box, 3);
        // A whole sync shows the clock and the button that sets it.
        a.findViewById(R.id.refresh_button).performClick();
        // The third sync runs whole and ends at command 3 + 2 = 5, with its loading dialog closed.
        waitFor(() -> box.commandsReceived().size() == 5 && !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> linkClosed(box));
        a.findViewById(R.id.time_sync_button).performClick();
        // Setting the time is command 6, and it fails the same way as the earlier steps.
        failAfterCommand(a, box, 6);
    }

    /** Once the box has the command, the server is made unreachable until the failure is logged. */
    private void failAfterCommand(Activity a, BoxStub box, int commands) {
        // Clearing the last toast and the stored logs means the waits below can only be satisfied
        // by this step's failure.
        ShadowToast.reset();
        Preferences.getInstance().putString("boxLogsArray", null);
        waitFor(() -> box.commandsReceived().size() == commands);
        // The server is switched off only after the box has received the command, so the box's
        // answer arrives but its upload fails.
        System.setProperty("accessbox.api", "http://127.0.0.1:1/");
        // The log being saved shows that the failure has been handled, so the asserts below can
        // run.
        waitFor(() -> Preferences.getInstance().getString("boxLogsArray") != null);
        assertEquals(a.getString(R.string.config_box_request_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Preferences.getInstance().getString("boxLogsArray").contains("NoConnectionError"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restoring the backend URL lets the next step reach the server again.
        System.setProperty("accessbox.api", backend.baseUrl());
        // The next command has to wait for the link to close, or it would be dropped.
        waitFor(() -> linkClosed(box));
    }

    /** Leaving during a sync ends it: its timer no longer runs for the closed screen. */
    @Test
    public void leavingDuringASyncEndsIt() {
        signIn();
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        // With the box out of range, the sync stays in its connect phase while the screen is
        // closed.
        box.setInRange(false);
        Activity a = open(box);
        a.findViewById(R.id.refresh_button).performClick();
        // Waiting until a GATT link exists makes sure the sync has started before the screen is
        // destroyed.
        waitFor(() -> !shadowOf(box.device()).getBluetoothGatts().isEmpty());
        controller.pause().stop().destroy();
        // The main looper runs 16 seconds past destruction so any timer of up to that length
        // fires; the test passes if nothing it runs throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    /** Logs the server refuses as invalid (422) are dropped by both box screens, and nothing throws. */
    @Test
    public void logsRefusedAsInvalidAreDropped() {
        // The response has status 422 and the body "{}", and it is passed to both error listeners.
        VolleyError invalid = new VolleyError(new NetworkResponse(422, "{}".getBytes(), false, 0, new ArrayList<>()));
        // A LocationLogger is built with null so the listeners run without any screen.
        LocationLogger logs = new LocationLogger(null);
        logs.addLog(new BoxLog());
        new BoxLogsErrorListener(null, logs).onErrorResponse(invalid);
        // After a 422, nothing is saved under "boxLogsArray", because the refused log is dropped
        // instead of kept.
        assertNull(Preferences.getInstance().getString("boxLogsArray"));
        // A fresh log is added so the second handler also has a log it must drop.
        logs.addLog(new BoxLog());
        new BoxLogsErrorHandler(null, logs).onErrorResponse(invalid);
        assertNull(Preferences.getInstance().getString("boxLogsArray"));
    }

    @Test
    public void boxOutOfRangeEndsTheSync() {
        signIn();
        BoxStub box = BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        box.setInRange(false);
        Activity a = open(box);
        a.findViewById(R.id.refresh_button).performClick();
        // An out-of-range box ends the sync with its own toast, and the loading dialog is closed.
        waitFor(() -> a.getString(R.string.bluetooth_notice_out_of_range).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The battery keeps its unknown text, because no reading arrived.
        assertEquals(a.getString(R.string.battery_level_unknown), text(a, R.id.battery_level));
    }
}
