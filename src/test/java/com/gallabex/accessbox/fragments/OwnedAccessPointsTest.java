/*
 * Follows the drawer's "My access points" row (index 2) through MainScreenFlow helpers into the
 * owned-parkings list. From there it opens OwnedParkingActivity for the first parking, id 102.
 * Tests check the list rows and pending-request counters, and the box scan that shows only this
 * parking's box with a Configure action. They also approve and deny access requests and check the
 * effect on smart keys, cover server errors while answering, and use the invitation form that
 * creates a smart key. showOwnedParkings sets the shared owned field, which openRiverside and the
 * tests then read; every backend read or write holds the lock on backend.data.
 */
package com.gallabex.accessbox.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.AccessInvitationActivity;
import com.gallabex.accessbox.activities.OwnedParkingActivity;
import com.gallabex.accessbox.activities.ViewBoxInfoActivity;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import stubs.backend.Data;
import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My access points" (drawer row 2) and an owned parking's screen: its boxes, requests and invitations. */
public class OwnedAccessPointsTest extends MainScreenFlow {

    /**
     * owned is the owned-parkings list of the screen opened last, set by showOwnedParkings before
     * any test uses it.
     */
    private ListView owned;

    private DrawerContentItemActivity showOwnedParkings() {
        // Drawer row 2 opens DrawerContentItemActivity with the owned-parkings fragment.
        DrawerContentItemActivity screen = openDrawerRow(openMainScreen(), 2, DrawerContentItemActivity.class);
        owned = screen.findViewById(R.id.ownedParkingsListView);
        // The list fills only after the request returns, so the wait ends at the first row.
        waitFor(() -> owned.getAdapter().getCount() > 0);
        return screen;
    }

    /** Riverside Residence (102), the first of the driver's parkings. */
    private OwnedParkingActivity openRiverside() {
        DrawerContentItemActivity screen = showOwnedParkings();
        // Clicking row 0 passes that row's view, which the list's click handler receives.
        owned.performItemClick(row(owned, 0), 0, 0);
        return next(screen, OwnedParkingActivity.class);
    }

    /**
     * Row fields are read by id from the row view, not from the activity, since every row has the
     * same ids.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOwnedParkingsWithPendingRequestsAndOpensOne() {
        DrawerContentItemActivity screen = showOwnedParkings();
        // The driver owns exactly two parkings in the backend data.
        assertEquals(2, owned.getAdapter().getCount());
        View riverside = row(owned, 0);
        assertEquals("Riverside Residence", text(riverside, R.id.parkingName));
        assertEquals("3 River St", text(riverside, R.id.address));
        // The counter shows the number of pending requests: 2 for the first parking (requests 301
        // and 302) and 1 for the second.
        assertEquals("2", text(riverside, R.id.notificationCounter));
        assertEquals("North Station Lot", text(row(owned, 1), R.id.parkingName));
        assertEquals("1", text(row(owned, 1), R.id.notificationCounter));

        owned.performItemClick(riverside, 0, 0);
        OwnedParkingActivity parking = next(screen, OwnedParkingActivity.class);
        // The parking screen shows the parking's name in upper case as its title.
        assertEquals("RIVERSIDE RESIDENCE", ((TextView) parking.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void showsThisParkingsBoxInRangeToConfigureAndInvites() {
        BoxStub.install(backend.data, "AA:BB:CC:00:02:01");
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01"); // a box of another parking
        OwnedParkingActivity parking = openRiverside();
        ListView boxes = parking.findViewById(R.id.access_boxes_list);
        waitFor(() -> boxes.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the whole scan
        // After the scan, one row remains, so the other parking's box was filtered out.
        assertEquals(1, boxes.getAdapter().getCount());
        View box = row(boxes, 0);
        assertEquals("Riverside Residence", text(box, R.id.parkingName));
        assertEquals("Riverside Gate", text(box, R.id.deviceName));
        // The row offers Configure because the driver owns this parking.
        assertEquals("Configure", text(box, R.id.actionButton));

        box.findViewById(R.id.actionButton).performClick();
        Intent configure = shadowOf(parking).getNextStartedActivity();
        assertEquals(ViewBoxInfoActivity.class.getName(), configure.getComponent().getClassName());
        // The device extra carries the scanned box's address, and "parkingId" carries 102.
        assertEquals("AA:BB:CC:00:02:01", ((BluetoothDevice) configure.getParcelableExtra("device_extra")).getAddress());
        assertEquals(102, configure.getIntExtra("parkingId", 0));

        parking.findViewById(R.id.invite_button).performClick();
        Intent invite = shadowOf(parking).getNextStartedActivity();
        assertEquals(AccessInvitationActivity.class.getName(), invite.getComponent().getClassName());
        // The invitation form gets the parking id, so the new key belongs to parking 102.
        assertEquals(102, invite.getIntExtra("parkingId", 0));
    }

    @Test
    public void approvesOneRequestAndDeniesTheOther() {
        OwnedParkingActivity parking = openRiverside();
        ListView requests = parking.findViewById(R.id.requests_list);
        // Both pending requests of parking 102 must load before rows are read.
        waitFor(() -> requests.getAdapter().getCount() == 2);
        assertEquals("guest@example.com", text(row(requests, 0), R.id.email));
        assertEquals("Visiting on Friday", text(row(requests, 0), R.id.description));
        // Its row recycled for the request without a description shows none.
        View recycled = requests.getAdapter().getView(1, row(requests, 0), requests);
        // The recycled row hides its description, so the first request's text does not carry over
        // to a row that has none.
        assertEquals(View.GONE, recycled.findViewById(R.id.description).getVisibility());

        row(requests, 0).findViewById(R.id.approve_button).performClick();
        // After approval, the answered request leaves the list, so the count drops from 2 to 1.
        waitFor(() -> requests.getAdapter().getCount() == 1);
        // The remaining request moves up to row 0, where it is denied.
        assertEquals("owner@example.com", text(row(requests, 0), R.id.email));
        row(requests, 0).findViewById(R.id.deny_button).performClick();
        waitFor(() -> requests.getAdapter().getCount() == 0);

        TextView empty = parking.findViewById(R.id.empty_list);
        assertEquals(parking.getString(R.string.requests_list_empty), empty.getText().toString());
        synchronized (backend.data) {
            // Approving sets request 301 to approved and activates its smart key. Denying sets 302
            // to denied and leaves its key inactive.
            Data.AccessRequest approved = backend.data.request(301);
            Data.AccessRequest denied = backend.data.request(302);
            assertEquals("approved", approved.status);
            assertTrue(backend.data.smartKey(approved.smartKeyId).active);
            assertEquals("denied", denied.status);
            assertFalse(backend.data.smartKey(denied.smartKeyId).active);
        }
    }

    @Test
    public void answeringARequestAnsweredMeanwhileShowsTheServerError() {
        OwnedParkingActivity parking = openRiverside();
        ListView requests = parking.findViewById(R.id.requests_list);
        waitFor(() -> requests.getAdapter().getCount() == 2);
        synchronized (backend.data) {
            // Request 301 is approved on the server behind the screen's back, so the screen's list
            // is out of date.
            backend.data.request(301).status = "approved";
        }
        row(requests, 0).findViewById(R.id.deny_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's error message as it was sent.
        assertEquals("has already been approved", ShadowToast.getTextOfLatestToast());
        synchronized (backend.data) {
            // The denial is refused, so the earlier approval stays.
            assertEquals("approved", backend.data.request(301).status);
        }
    }

    /** An answer failing without a response body still closes its loading dialog. */
    @Test
    public void unreachableServerClosesTheAnswersLoadingDialog() {
        OwnedParkingActivity parking = openRiverside();
        ListView requests = parking.findViewById(R.id.requests_list);
        waitFor(() -> requests.getAdapter().getCount() == 2);
        // The server is made unreachable before the click, so the answer fails with no response
        // body.
        System.setProperty("accessbox.api", "http://127.0.0.1:1/");
        row(requests, 0).findViewById(R.id.approve_button).performClick();
        // The loading dialog is shown at once on click, before the request fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // The failed answer removes nothing, so both requests stay listed.
        assertEquals(2, requests.getAdapter().getCount());
    }

    private AccessInvitationActivity openInvitation() {
        OwnedParkingActivity parking = openRiverside();
        parking.findViewById(R.id.invite_button).performClick();
        return next(parking, AccessInvitationActivity.class);
    }

    @Test
    public void invitationByEmailCreatesTheKey() {
        AccessInvitationActivity form = openInvitation();
        ((EditText) form.findViewById(R.id.email_edittext)).setText("friend@example.com");
        // Tapping the until-date field opens a DatePickerDialog, which is the latest dialog.
        form.findViewById(R.id.date_until_textview).performClick();
        DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The date is set to tomorrow, taken from the test's own calendar so the expected end day
        // can be compared below.
        until.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper delivers the picked date to the form before it is sent.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.send_invitation_button).performClick();
        // The form finishes itself after a successful send, so the wait ends when the server has
        // accepted it.
        waitFor(form::isFinishing);

        assertEquals(form.getString(R.string.access_invitation_sent), ShadowToast.getTextOfLatestToast());
        synchronized (backend.data) {
            List<Data.SmartKey> keys = backend.data.smartKeys;
            // The new key is the last one in the backend's list.
            Data.SmartKey key = keys.get(keys.size() - 1);
            assertEquals("friend@example.com", key.email);
            assertEquals(102, key.parkingId);
            assertEquals("short_access", key.type);
            // The key's start time must lie after now, and its end must fall on the day picked.
            assertTrue(key.startTime.getTime() > System.currentTimeMillis());
            Calendar end = Calendar.getInstance();
            end.setTime(key.endTime);
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), end.get(Calendar.DAY_OF_YEAR));
        }
    }

    @Test
    public void invalidEmailIsRefused() {
        AccessInvitationActivity form = openInvitation();
        int keys;
        synchronized (backend.data) {
            // The key count is taken before sending, so the check below can show that nothing was
            // added.
            keys = backend.data.smartKeys.size();
        }
        ((EditText) form.findViewById(R.id.email_edittext)).setText("friend.example.com");
        form.findViewById(R.id.send_invitation_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's error text, and the message is included in the assert so a
        // failure prints it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("is invalid"));
        assertFalse(form.isFinishing());
        synchronized (backend.data) {
            // A refused email creates no smart key and leaves the form open.
            assertEquals(keys, backend.data.smartKeys.size());
        }
    }
}
