/*
 * Fills in the support form from drawer row 4, opens its preview and sends it, then checks the
 * ticket stored by the backend or the error shown. preview leaves the form in the form field and
 * returns the intent for SupportPreviewActivity, or null when validation stops it. send builds
 * that preview activity from the intent, taps send and waits for it to finish. The two are
 * chained, so a preview that returned null cannot be sent.
 */
package com.gallabex.accessbox.fragments.support;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.activities.support.SupportPreviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer row 4: a support ticket is filled in, previewed and sent. */
public class SupportTest extends MainScreenFlow {

    /**
     * Set by preview so a test can inspect the form's fields after preview returns.
     */
    private Activity form;

    /** Fills the form (email prefilled from the account) and taps Preview; the preview's intent or null. */
    private Intent preview(String email, String phone) {
        form = openDrawerRow(openMainScreenWithoutKeys(), 4, DrawerContentItemActivity.class);
        Spinner types = form.findViewById(R.id.issue_category);
        // The category spinner is filled asynchronously; selecting before its four entries arrive
        // would pick from an incomplete list.
        waitFor(() -> types.getCount() == 4);
        // Position 1 is the category whose title send checks on the preview.
        types.setSelection(1);
        // A null email keeps the value prefilled from the account.
        if (email != null) {
            ((TextInputLayout) form.findViewById(R.id.edit_text_email)).getEditText().setText(email);
        }
        ((TextInputLayout) form.findViewById(R.id.phone_number)).getEditText().setText(phone);
        ((TextInputLayout) form.findViewById(R.id.problem)).getEditText().setText("The gate does not open");
        shadowOf(form).clickMenuItem(R.id.action_preview);
        Intent next;
        do { // skips the main screen's Bluetooth enable request
            next = shadowOf(form).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private Activity send(Intent previewIntent) {
        // The preview activity is built and set up from the captured intent, so it sees only what
        // the form put into that intent.
        Activity preview = Robolectric.buildActivity(SupportPreviewActivity.class, previewIntent).setup().get();
        assertEquals("Access problem", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        preview.findViewById(R.id.sendPreview).performClick();
        waitFor(preview::isFinishing);
        return preview;
    }

    @Test
    public void previewsAndSendsATicket() {
        Intent next = preview(null, "+40 712 345 678");
        assertEquals(SupportPreviewActivity.class.getName(), next.getComponent().getClassName());
        Activity preview = send(next);

        assertEquals(preview.getString(R.string.support_ticket_sent), ShadowToast.getTextOfLatestToast());
        synchronized (backend.data) {
            assertEquals(1, backend.data.supportEntries.size());
            JsonObject entry = backend.data.supportEntries.get(0);
            // The email is the account's, since preview was passed null.
            assertEquals("driver@example.com", entry.get("email").getAsString());
            assertEquals("+40 712 345 678", entry.get("phone").getAsString());
            assertEquals("The gate does not open", entry.get("description").getAsString());
            // Spinner position 1 reaches the server as type id 2.
            assertEquals(2, entry.get("support_entry_type_id").getAsInt());
        }
    }

    @Test
    public void refusesAnInvalidEmail() {
        // An address without a top-level domain is refused on the form, so no preview starts and
        // the email field carries an error.
        assertNull(preview("driver@example", "+40 712 345 678"));
        assertNotNull(((TextInputLayout) form.findViewById(R.id.edit_text_email)).getError());
    }

    /** A phone the form lets through but the server refuses (over 20 characters): its error is shown. */
    @Test
    public void showsTheServerRefusal() {
        // The 23-character phone passes the form's check but is refused by the server; the toast
        // shows the server's message and no entry is stored.
        send(preview(null, "+40 712 345 678 000 111"));
        assertEquals("phone: is invalid", ShadowToast.getTextOfLatestToast());
        synchronized (backend.data) {
            assertTrue(backend.data.supportEntries.isEmpty());
        }
    }
}
