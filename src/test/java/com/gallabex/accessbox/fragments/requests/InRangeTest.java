/*
 * Checks how boxes found by the in-range scan are listed under their parking, using scanInRange
 * and row from GateTest to find a row by its parking label.
 */
package com.gallabex.accessbox.fragments.requests;

import android.view.View;
import android.widget.ListView;

import com.gallabex.accessbox.GateTest;
import com.gallabex.accessbox.R;

import org.junit.Test;

import stubs.box.BoxStub;

import static org.junit.Assert.assertEquals;

public class InRangeTest extends GateTest {

    @Test
    public void listsBoxInRangeUnderItsParking() {
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        ListView list = scanInRange("Central Plaza Garage");
        View row = row(list, "Central Plaza Garage");
        // The row shows the box's device name and an open button because a valid key exists for
        // it.
        assertEquals("Central In", text(row, R.id.deviceName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.actionButton).getVisibility());
        // The scan's boxes are kept for the widgets.
        assertEquals(101, waitForScanEnd(1).getDeviceKeys().get(0).getSecuredParkingId());
    }

    /** A box whose only key has expired is listed as unknown, without an open button. */
    @Test
    public void boxWithoutValidKeyCannotBeOpened() {
        BoxStub.install(backend.data, "AA:BB:CC:00:01:01");
        BoxStub.install(backend.data, "AA:BB:CC:00:04:01");
        ListView list = scanInRange("Unknown access point");
        View row = row(list, "Unknown access point");
        // The expired box is still named by its device, but it gets no open button.
        assertEquals("Airport Gate", text(row, R.id.deviceName));
        assertEquals(View.GONE, row.findViewById(R.id.actionButton).getVisibility());
        waitForScanEnd(1);
    }
}
