/*
 * Drives ConfigBoxActivity against a BoxStub and the test backend, using BoxInfoTest's intent,
 * link and text helpers. open signs in, installs the box, builds the screen and waits until the
 * box name loaded for it is shown. close always destroys the screen so its one-screen guard is
 * cleared for the next test. The tests write the F-key and module info and check both the box and
 * backend.data, and make the server unreachable after the box answers. They also check the
 * single-screen guard and that an end offset above 900 is refused without sending anything.
 */
package com.gallabex.accessbox.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.gallabex.accessbox.AppTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ConfigBoxActivity;
import com.gallabex.accessbox.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Data;
import stubs.box.BoxStub;

import static com.gallabex.accessbox.fragments.BoxInfoTest.boxIntent;
import static com.gallabex.accessbox.fragments.BoxInfoTest.linkClosed;
import static com.gallabex.accessbox.fragments.BoxInfoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Box configuration: module info shown, F-key set, module info saved with the typed offsets. */
public class ConfigBoxTest extends AppTest {

    /**
     * The same MAC installs the box and looks up its saved record in backend.data.
     */
    private static final String MAC = "AA:BB:CC:00:02:01";
    private BoxStub box;
    private ActivityController<ConfigBoxActivity> controller;

    private Activity open() {
        signIn();
        box = BoxStub.install(backend.data, MAC);
        controller = Robolectric.buildActivity(ConfigBoxActivity.class, boxIntent(ConfigBoxActivity.class, box)).setup();
        Activity a = controller.get();
        // Waiting for the box name shows the screen has finished loading before any field is read
        // or clicked.
        waitFor(() -> text(a, R.id.box_name_edittext).equals("Riverside Gate"));
        return a;
    }

    @After
    public void close() {
        // Every test calls open, so controller is always set when this runs.
        controller.pause().stop().destroy();
    }

    /**
     * setText changes the field directly, with no key events, which is all the screen's button
     * handlers read.
     */
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void waitForToast(Activity a, int message) {
        // The success toast shows the box answered and the server took the result.
        waitFor(() -> a.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        // autoReconnect: the SDK closes the link 300 ms after the answer; until then a command is dropped.
        waitFor(() -> linkClosed(box));
    }

    @Test
    public void setsFKeyAndSavesModuleInfo() {
        Activity a = open();
        // These are the values the screen first shows for this box: start offset 300, end offset
        // 0, allow-in checked, and power step 4.
        assertEquals("300", text(a, R.id.start_time_offset_edittext));
        assertEquals("0", text(a, R.id.end_time_offset_edittext));
        assertTrue(((CheckBox) a.findViewById(R.id.allow_in_checkbox)).isChecked());
        assertEquals(4, ((SeekBar) a.findViewById(R.id.btx_power)).getProgress());

        // The old key is kept to prove that the click wrote a different key to the box.
        String oldKey = box.fKey();
        a.findViewById(R.id.set_fkey_button).performClick();
        waitForToast(a, R.string.config_f_key_success);
        assertNotEquals(oldKey, box.fKey());
        synchronized (backend.data) {
            // The new key on the box must match the one stored for parking 102 on the backend.
            assertEquals(backend.data.parking(102).fKey, box.fKey());
        }

        type(a, R.id.start_time_offset_edittext, "600");
        type(a, R.id.end_time_offset_edittext, "120");
        ((CheckBox) a.findViewById(R.id.allow_out_checkbox)).setChecked(false);
        a.findViewById(R.id.set_module_info_button).performClick();
        waitForToast(a, R.string.config_module_info_success);
        // The typed offsets and the cleared allow-out box must reach the box itself.
        assertEquals(600, box.startTimeOffset);
        assertEquals(120, box.endTimeOffset);
        assertEquals(false, box.allowOut);
        synchronized (backend.data) {
            // The same values must also be saved in the backend's record for the box.
            Data.Box saved = backend.data.box(MAC);
            assertEquals(600, saved.startTimeOffset);
            assertEquals(120, saved.endTimeOffset);
            assertEquals(false, saved.allowOut);
        }
    }

    /** Answers the server can't be reached for (no connection) show the request error and keep their log. */
    @Test
    public void unreachableServerKeepsTheBoxsAnswerInTheLog() {
        Activity a = open();
        int[] buttons = {R.id.set_fkey_button, R.id.set_module_info_button};
        for (int i = 0; i < buttons.length; i++) {
            // Each button sends exactly one command, so after button i the box has received i + 1
            // commands.
            int sent = i + 1;
            ShadowToast.reset();
            Preferences.getInstance().putString("boxLogsArray", null);
            a.findViewById(buttons[i]).performClick();
            waitFor(() -> box.commandsReceived().size() == sent);
            // The server is made unreachable only after the box has the command, so the answer
            // arrives but its upload fails.
            System.setProperty("accessbox.api", "http://127.0.0.1:1/");
            waitFor(() -> Preferences.getInstance().getString("boxLogsArray") != null);
            assertEquals(a.getString(R.string.config_box_request_error), ShadowToast.getTextOfLatestToast());
            assertTrue(Preferences.getInstance().getString("boxLogsArray").contains("NoConnectionError"));
            System.setProperty("accessbox.api", backend.baseUrl());
            // Waiting for the link to close keeps the next button's command from being dropped.
            waitFor(() -> linkClosed(box));
        }
    }

    /** One screen at a time: a second one closes itself, and its end leaves the running one's guard. */
    @Test
    public void aSecondScreenClosesWhileTheFirstRuns() {
        open();
        for (int i = 0; i < 2; i++) {
            // The second screen is only created, so its onCreate guard runs while the first screen
            // is still live.
            ActivityController<ConfigBoxActivity> second =
                    Robolectric.buildActivity(ConfigBoxActivity.class, boxIntent(ConfigBoxActivity.class, box)).create();
            // A screen that finishes during onCreate shows the guard refused it.
            assertTrue(second.get().isFinishing());
            // Destroying the refused screen must leave the guard in place. The second loop pass
            // fails unless its new screen is refused again.
            second.destroy();
        }
    }

    @Test
    public void refusesOffsetOver900() {
        Activity a = open();
        // 901 is the smallest value over the limit, so it must raise the end-offset error.
        type(a, R.id.end_time_offset_edittext, "901");
        a.findViewById(R.id.set_module_info_button).performClick();
        View error = a.findViewById(R.id.end_time_offset_field_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.not_a_valid_offset_range), text(a, R.id.end_time_offset_field_error));
        // Only the field with the bad value shows an error; the start offset keeps its error
        // hidden.
        assertEquals(View.GONE, a.findViewById(R.id.start_time_offset_field_error).getVisibility());
        // No dialog is open, which shows that validation stopped the send before any command was
        // made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
