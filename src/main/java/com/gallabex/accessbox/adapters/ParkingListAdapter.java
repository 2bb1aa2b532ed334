/*
 * Shows Parking rows with a name and a request button. Each row keeps a ParkingViewHolder in its
 * tag, so recycled rows skip the findViewById lookups.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.Parking;
import com.gallabex.accessbox.views.SButton;

import java.util.ArrayList;

public class ParkingListAdapter extends ArrayAdapter<Parking> {

    /**
     * Callers fill this list directly. getCount and getView read only this list, so changes appear
     * only after notifyDataSetChanged.
     */
    public ArrayList<Parking> parkings;
    private LayoutInflater inflater;
    Context context;

    public ParkingListAdapter(final Context context) {
        super(context, R.layout.simplerow);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        parkings = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return parkings.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ParkingViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.simplerow, null);
            holder = new ParkingViewHolder((TextView) row.findViewById(R.id.display_parking_name),
                    (SButton) row.findViewById(R.id.requestButton));
            row.setTag(holder);
        } else {
            holder = (ParkingViewHolder) row.getTag();
        }

        // Binding runs on every call, since a recycled row still shows the parking it held before.
        holder.bindParking(parkings.get(position));
        return row;
    }
}
