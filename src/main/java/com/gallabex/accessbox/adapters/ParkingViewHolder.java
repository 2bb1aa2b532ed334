/*
 * Binds a Parking to a row and opens RequestAccessActivity for it when the request button is
 * tapped. The button appears only for named parkings the signed-in user is not an admin of.
 */
package com.gallabex.accessbox.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.RequestAccessActivity;
import com.gallabex.accessbox.models.Parking;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.FormUtils;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;

class ParkingViewHolder implements View.OnClickListener {

    private final TextView nameView;
    private final SButton requestButton;

    /**
     * Holds the parking last bound; onClick sends this parking's id.
     */
    private Parking parking;

    public ParkingViewHolder(final TextView nameView, final SButton requestButton) {
        this.nameView = nameView;
        this.requestButton = requestButton;
        this.requestButton.setOnClickListener(this);
    }

    public void bindParking(Parking parking) {
        this.parking = parking;

        // The account is read from Preferences on each bind, so it reflects the current sign-in.
        final UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);

        if (parking.getName() != null) {
            if (FormUtils.containsValue(parking.getAdmins(), userAccount.getId())) {//when admin
                requestButton.setVisibility(View.GONE);
            } else {
                requestButton.setVisibility(View.VISIBLE);
            }

            nameView.setText(parking.getName());
        } else {
            // A parking without a name gets the default text and no request button.
            requestButton.setVisibility(View.GONE);

            nameView.setText(R.string.default_parking_name);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == requestButton.getId()) {

            Intent requestAccessActivity = new Intent(v.getContext(), RequestAccessActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not
            // an Activity.
            requestAccessActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requestAccessActivity.putExtra("parkingId", parking.getId());
            v.getContext().startActivity(requestAccessActivity);
        }
    }
}
