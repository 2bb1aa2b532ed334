/*
 * Base class for gate-opening tests. It drives MainActivity's in-range list, finds rows by parking
 * name, taps their Open button, follows into SendDataActivity and waits for that screen's result.
 * It also reads the keys the scan saved in Preferences under deviceKeysForWidget and matches them
 * by box MAC address. The main field holds the activity started by scanInRange, and tapOpen reads
 * it, so scanInRange must run first.
 */
package com.gallabex.accessbox;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.util.Preferences;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the In Range tab (MainActivity tab 0) against the backend and box stand-ins, and opens
 * gates from it.
 */
public abstract class GateTest extends AppTest {

    protected MainActivity main;

    @After
    public void closeScreens() {
        // Only one SendDataActivity may be open per process; a test's screen must not block the next.
        ReflectionHelpers.setStaticField(SendDataActivity.class, "sendDataOpen", false);
    }

    /** Signs in, starts the main screen and waits until the list shows a row of this parking. */
    protected ListView scanInRange(String parkingName) {
        signIn();
        // setup drives the activity to the resumed state. The field is kept because tapOpen reads
        // the intents it starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        waitFor(() -> row(list, parkingName) != null);
        return list;
    }

    /** Waits until the scan has ended and stored the boxes it found for the widgets. */
    protected DeviceKeys waitForScanEnd(int keys) {
        // Polls until the saved list has exactly keys entries; a scan that saves more or fewer
        // would hit waitFor's time limit.
        waitFor(() -> widgetKeys().getDeviceKeys().size() == keys);
        return widgetKeys();
    }

    protected static DeviceKeys widgetKeys() {
        return Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class);
    }

    protected static DeviceKey widgetKey(String mac) {
        for (DeviceKey key : widgetKeys().getDeviceKeys()) {
            // Relies on every stored key having a BluetoothDevice. Returns null when no key has
            // this MAC.
            if (key.getBluetoothDevice().getAddress().equals(mac)) {
                return key;
            }
        }
        return null;
    }

    /** The row view of the parking, or null. */
    protected static View row(ListView list, String parkingName) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing no convertView asks the adapter for a fresh row, so the row reflects the
            // adapter's current data even if the list was never laid out.
            View row = adapter.getView(i, null, list);
            if (parkingName.equals(text(row, R.id.parkingName))) {
                return row;
            }
        }
        return null;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps "Open" on the parking's row and starts the screen it asks for. */
    protected ActivityController<SendDataActivity> tapOpen(ListView list, String parkingName) {
        // Throws NullPointerException if no row has that name, so call it only after scanInRange
        // has seen the row.
        row(list, parkingName).findViewById(R.id.actionButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SendDataActivity.class, next).setup();
    }

    /** Waits for the status text of the send screen to become a result and returns it. */
    protected String waitForResult(SendDataActivity screen) {
        TextView status = screen.findViewById(R.id.status_message);
        // The reopen button becoming visible is taken as the signal that a final status has been
        // written.
        waitFor(() -> screen.findViewById(R.id.reopen_button).getVisibility() == View.VISIBLE);
        return status.getText().toString();
    }
}
