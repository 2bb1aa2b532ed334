/*
 * Drives the account screen from drawer row 0 into edit mode, types into its fields and taps save.
 * The outcome is checked in three places: the user record in backend.data, the copy stored in
 * Preferences under "userAccount", and the field error views. One test listens on the shared
 * request queue for an AccountUpdateRequest that finishes after its screen has been destroyed.
 * That test needs the save to be sent before the teardown and the answer to come after it.
 */
package com.gallabex.accessbox.fragments.dropdown;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

import stubs.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Drawer row 0: edit the account. */
public class AccountEditTest extends MainScreenFlow {

    /**
     * Returns the activity already in edit mode; every test that types into the account fields
     * depends on the edit button having been clicked first.
     */
    private Activity openForEditing() {
        Activity a = openDrawerRow(openMainScreenWithoutKeys(), 0, DrawerContentItemActivity.class);
        a.findViewById(R.id.account_edit_image_button).performClick();
        return a;
    }

    /**
     * Replaces the whole text of the EditText with that id, so passing an empty string clears the
     * field.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void savesNamesAndPhone() {
        Activity a = openForEditing();
        type(a, R.id.account_firstname_field, "Daniela");
        type(a, R.id.account_lastname_field, "Drummond");
        type(a, R.id.account_phone_field, "+40799111222");
        a.findViewById(R.id.edit_account_save_button).performClick();

        // The screen finishing shows the save went through; the backend and Preferences are
        // checked only after that.
        waitFor(a::isFinishing);
        // Reading under the lock on backend.data keeps the user record from changing while its
        // fields are compared.
        synchronized (backend.data) {
            Data.User user = backend.data.user(1);
            assertEquals("Daniela", user.firstName);
            assertEquals("Drummond", user.lastName);
            assertEquals("+40799111222", user.phone);
        }
        // The saved account is also kept locally, and all three edited fields must match what the
        // backend holds.
        UserAccount stored = Preferences.getInstance().getObject("userAccount", UserAccount.class);
        assertEquals("Daniela", stored.getFirstName());
        assertEquals("Drummond", stored.getLastName());
        assertEquals("+40799111222", stored.getPhone());
    }

    /** An update failing after the screen is gone (here a refused token) is dropped quietly. */
    @Test
    public void updateFailingAfterLeavingIsDropped() {
        MainActivity main = openMainScreenWithoutKeys();
        ListView drawer = main.findViewById(R.id.list_view);
        drawer.performItemClick(row(drawer, 0), 0, 0);
        ActivityController<DrawerContentItemActivity> screen = start(main, DrawerContentItemActivity.class);
        Activity a = screen.get();
        a.findViewById(R.id.account_edit_image_button).performClick();
        type(a, R.id.account_phone_field, "+40799111222");
        // A one-element array lets the listener lambda set a flag the test can read, since a plain
        // local captured by a lambda must be effectively final.
        boolean[] ended = {false};
        // Only a finished AccountUpdateRequest counts; other requests on the shared queue leave
        // the flag as it is, and |= keeps it true once set.
        RequestQueue.RequestEventListener update = (request, event) ->
                ended[0] |= request instanceof AccountUpdateRequest && event == RequestQueue.RequestEvent.REQUEST_FINISHED;
        RequestQueueManager.getInstance().getRequestQueue().addRequestEventListener(update);
        // The lock on backend.data is held until destroy returns, so any answer built under the
        // same lock can only arrive after the screen is gone.
        synchronized (backend.data) {
            // The backend answers once the screen is gone.
            backend.data.tokens.clear();
            // With the tokens cleared the update is refused, so the answer that arrives is a
            // failure aimed at a screen that no longer exists.
            a.findViewById(R.id.edit_account_save_button).performClick();
            screen.pause().stop().destroy();
        }
        // The test passes if the request reaches REQUEST_FINISHED without anything throwing; it
        // makes no other assertion.
        waitFor(() -> ended[0]);
        // The listener is removed because the queue comes from getInstance and outlives this test.
        RequestQueueManager.getInstance().getRequestQueue().removeRequestEventListener(update);
    }

    @Test
    public void refusesEmptyFirstName() {
        Activity a = openForEditing();
        type(a, R.id.account_firstname_field, "");
        type(a, R.id.account_phone_field, "+40799111222");
        a.findViewById(R.id.edit_account_save_button).performClick();

        // An empty first name must show its own error with the localized message, leave the valid
        // phone's error hidden, and keep the screen open.
        TextView error = a.findViewById(R.id.account_firstname_field_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.not_a_valid_first_name), error.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.account_phone_field_error).getVisibility());
        assertFalse(a.isFinishing());
    }
}
