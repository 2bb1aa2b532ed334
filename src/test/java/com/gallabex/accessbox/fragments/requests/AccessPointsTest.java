/*
 * Exercises the parkings tab of the main screen and the access request form opened from it. Most
 * tests call showNearbyParkings, which opens the main screen, keeps its list in the parkings field
 * and waits for rows. openRequestForm builds on it and keeps the started RequestAccessActivity
 * controller in form, so the @After method can destroy it. Other tests change backend.data under
 * its lock, moving parkings or clearing tokens, to steer what the app receives. They drive the
 * date and time pickers through ShadowDialog.
 */
package com.gallabex.accessbox.fragments.requests;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.RequestAccessActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import stubs.backend.Data;
import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "All access points" tab (ParkingsFragment) and the access request it leads to. */
public class AccessPointsTest extends MainScreenFlow {

    /**
     * Set by showNearbyParkings, or directly by a test, before any call to requestButton, which
     * reads rows from it.
     */
    private ListView parkings;

    /** The tab's list once the parkings near the phone have arrived. */
    private MainActivity showNearbyParkings() {
        MainActivity main = openMainScreen();
        parkings = main.findViewById(R.id.parkingsListView);
        // Waits on the adapter count because the parkings arrive asynchronously; reading rows
        // earlier would find an empty list.
        waitFor(() -> parkings.getAdapter().getCount() > 0);
        return main;
    }

    /**
     * Returns the request button of the row at that adapter position; its visibility tells whether
     * a request is offered for that parking.
     */
    private View requestButton(int position) {
        return row(parkings, position).findViewById(R.id.requestButton);
    }

    /**
     * Null until openRequestForm runs, so closeRequestForm destroys a form only in tests that
     * opened one.
     */
    private ActivityController<RequestAccessActivity> form;

    private RequestAccessActivity openRequestForm() {
        MainActivity main = showNearbyParkings();
        requestButton(1).performClick(); // Central Plaza Garage (101)
        // The form is started through start from main after the click, and its controller is kept
        // for the teardown.
        form = start(main, RequestAccessActivity.class);
        return form.get();
    }

    /** The screen lets one instance run at a time. */
    @After
    public void closeRequestForm() {
        if (form != null) {
            form.destroy();
        }
    }

    @Test
    public void listsNearbySecuredParkingsAndHidesRequestForTheirAdmin() {
        showNearbyParkings();
        // 102 and 103 are run by the driver, 101 is not; 104 is too far and 105 is a plain lot.
        assertEquals(3, parkings.getAdapter().getCount());
        // Names and visibility are parallel arrays by row: only the middle row, a parking the
        // driver does not run, shows its request button.
        String[] names = {"Riverside Residence", "Central Plaza Garage", "North Station Lot"};
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(parkings, i).findViewById(R.id.display_parking_name)).getText());
            assertEquals(visibility[i], requestButton(i).getVisibility());
        }
    }

    @Test
    public void withoutAFixAsksToTurnOnLocationThenListsOnTheFirstFix() {
        MainActivity main = openMainScreenWithoutKeys();
        parkings = main.findViewById(R.id.parkingsListView);
        TextView status = main.findViewById(R.id.status_message);
        View turnOn = main.findViewById(R.id.activate_gps);
        // Without a location fix the list stays hidden and the status text asks for location to be
        // turned on.
        assertEquals(View.GONE, parkings.getVisibility());
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(main.getString(R.string.activate_location_message), status.getText().toString());
        turnOn.performClick();
        // peekNextStartedActivity reads the settings intent without removing it from the started
        // list.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).peekNextStartedActivity().getAction());

        // Feeding the first fix through the location manager triggers the load; the three rows
        // then appear and the status message is hidden.
        locationManager().simulateLocation(here());
        waitFor(() -> parkings.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, parkings.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
    }

    /** Parkings found on resume after an empty answer are listed, and the empty message goes. */
    @Test
    public void parkingsFoundAfterAnEmptyAnswerAreListed() {
        // Shifting every parking by one degree of latitude puts them outside the nearby search, so
        // the first answer is empty; the shift is undone under the same lock before the resume.
        synchronized (backend.data) {
            for (Data.Parking p : backend.data.parkings) {
                p.latitude += 1;
            }
        }
        MainActivity main = openMainScreen();
        parkings = main.findViewById(R.id.parkingsListView);
        TextView status = main.findViewById(R.id.status_message);
        waitFor(() -> main.getString(R.string.parkings_list_empty).equals(status.getText().toString()));
        assertEquals(View.GONE, parkings.getVisibility());
        synchronized (backend.data) {
            for (Data.Parking p : backend.data.parkings) {
                p.latitude -= 1;
            }
        }
        // Pausing and resuming the main screen makes it ask again, and the three restored parkings
        // must then replace the empty message.
        mainScreen.pause().resume();
        waitFor(() -> parkings.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, parkings.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
    }

    /** A token refused for the nearby parkings logs out; the in-range scan ending then stores no key of that session. */
    @Test
    public void tokenRefusedDuringTheScanLogsOutForGood() {
        // A box at this address fills the in-range list, so a scan is under way when the token is
        // refused.
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        MainActivity main = openMainScreenWithoutKeys();
        ListView inRange = main.findViewById(R.id.listView);
        waitFor(() -> inRange.getAdapter().getCount() > 0);
        synchronized (backend.data) {
            backend.data.tokens.clear();
        }
        // The fix starts the nearby parkings request, which the cleared tokens make fail and log
        // out.
        locationManager().simulateLocation(here());
        // Logout shows as the stored token becoming null.
        waitFor(() -> Preferences.getInstance().getString("newOauthToken") == null);
        // Idling the main looper for five seconds lets the in-range scan reach its end before the
        // check that nothing was saved for the widgets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(Preferences.getInstance().getString("deviceKeysForWidget"));
    }

    @Test
    public void requestSentForThatParkingIsPending() {
        RequestAccessActivity screen = openRequestForm();
        ((EditText) screen.findViewById(R.id.description_edittext)).setText("Monday visit");
        screen.findViewById(R.id.request_access_button).performClick();
        // The form closes once the backend accepts; the new request is then the last entry in
        // backend.data.requests.
        waitFor(screen::isFinishing);

        assertEquals(screen.getString(R.string.access_request_sent), ShadowToast.getTextOfLatestToast());
        synchronized (backend.data) {
            Data.AccessRequest request = backend.data.requests.get(backend.data.requests.size() - 1);
            assertEquals(101, request.parkingId);
            assertEquals(1, request.userId);
            assertEquals("Monday visit", request.description);
            assertEquals("pending", request.status);
            // Only the order of the times is checked: the start lies in the future and the end
            // after the start, whatever defaults the form chose.
            assertTrue(request.startTime.after(new Date()) && request.endTime.after(request.startTime));
            // The smart key linked to the pending request is not active.
            assertFalse(backend.data.smartKey(request.smartKeyId).active);
        }
    }

    @Test
    public void startTimeInThePastIsRefused() {
        RequestAccessActivity screen = openRequestForm();
        TextView from = screen.findViewById(R.id.time_from_textview);
        // The text before any change is kept so the refusal can be shown to leave the field as it
        // was.
        CharSequence before = from.getText();
        // Today 00:00 is past (from 23:00 on, the start is tomorrow, so move it to today first).
        screen.findViewById(R.id.date_from_textview).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the time
        // picker is opened.
        shadowOf(Looper.getMainLooper()).idle();
        from.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal shows as a toast, and the start time text stays unchanged.
        assertEquals(screen.getString(R.string.validate_start_time), ShadowToast.getTextOfLatestToast());
        assertEquals(before, from.getText());
    }
}
