/*
 * Lists OwnedParkingRoot entries with a name, a short address and a pending-request counter. An
 * OwnedParkingViewHolder is created once per inflated row and rebound on every getView call.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;

import java.util.ArrayList;

import ro.gallabex.accessbox.sdk.models.OwnedParkingRoot;

public class OwnedParkingListAdapter extends ArrayAdapter<OwnedParkingRoot> {

    /**
     * Callers fill this list directly. getCount reads its size, so changes show only after
     * notifyDataSetChanged.
     */
    public ArrayList<OwnedParkingRoot> roots;
    private LayoutInflater inflater;
    private Context context;

    public OwnedParkingListAdapter(final Context context) {
        super(context, R.layout.list_owned_parking_row_item);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        roots = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return roots.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OwnedParkingViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.list_owned_parking_row_item, null);

            holder = new OwnedParkingViewHolder((TextView) row.findViewById(R.id.parkingName),
                    (TextView) row.findViewById(R.id.address),
                    (TextView) row.findViewById(R.id.notificationCounter));
            row.setTag(holder);
        } else {
            // A recycled row already holds its holder in the tag, set when the row was first
            // inflated.
            holder = (OwnedParkingViewHolder) row.getTag();
        }

        OwnedParkingRoot current = roots.get(position);
        holder.bindOwnedParking(current);
        return row;
    }
}
