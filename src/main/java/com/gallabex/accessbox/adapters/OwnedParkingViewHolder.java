/*
 * Fills a row from an OwnedParkingRoot by unwrapping its OwnedParking, setting the name, and
 * showing or hiding the address and counter views.
 */
package com.gallabex.accessbox.adapters;

import android.view.View;
import android.widget.TextView;

import ro.gallabex.accessbox.sdk.models.Location;
import ro.gallabex.accessbox.sdk.models.OwnedParking;
import ro.gallabex.accessbox.sdk.models.OwnedParkingRoot;

class OwnedParkingViewHolder {

    private final TextView nameView;
    private final TextView addressView;
    private final TextView notificationCounterView;

    public OwnedParkingViewHolder(final TextView nameView, final TextView addressView,
                                  final TextView notificationCounterView) {
        this.nameView = nameView;
        this.addressView = addressView;
        this.notificationCounterView = notificationCounterView;
    }

    public void bindOwnedParking(OwnedParkingRoot root) {
        final OwnedParking parking = root.getParking();
        final Location location = parking.getLocation();
        final int requestsCount = parking.getNumberOfPendingRequests();
        nameView.setText(parking.getName());

        // Each branch sets visibility explicitly, because a recycled row keeps the previous item's
        // state. Without a location, the address is set to GONE and takes no space.
        if (location != null) {
            addressView.setText(location.getShortAddress());
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // Example: 3 pending requests show "3". A count of 0 hides the counter with INVISIBLE,
        // which keeps its space so the row layout does not shift.
        if (requestsCount > 0) {
            notificationCounterView.setText(String.valueOf(requestsCount));
            notificationCounterView.setVisibility(View.VISIBLE);
        } else {
            notificationCounterView.setVisibility(View.INVISIBLE);
        }
    }
}
