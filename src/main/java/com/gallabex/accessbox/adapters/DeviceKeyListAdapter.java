/*
 * Shows a list of DeviceKey rows, each with its name and device name. Recycled row views are
 * reused through a DeviceKeyViewHolder kept in the view tag. A click on a row goes through its
 * holder to the DeviceKeyListener given here.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.util.DeviceKeyListener;

import java.util.ArrayList;

public class DeviceKeyListAdapter extends ArrayAdapter<DeviceKey> {

    /**
     * Callers fill this list directly. The adapter does not announce changes itself, so the list
     * view sees them only after notifyDataSetChanged.
     */
    public ArrayList<DeviceKey> deviceKeys;
    private LayoutInflater inflater;
    private DeviceKeyListener listener;
    Context context;

    public DeviceKeyListAdapter(final Context context, final DeviceKeyListener listener) {
        super(context, R.layout.list_view_row_item);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        deviceKeys = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts the public list, not ArrayAdapter's own store, which this class never fills.
        return deviceKeys.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DeviceKeyViewHolder deviceKeyViewHolder;

        // A holder is built only for a freshly inflated row; recycled rows carry theirs in the
        // tag. Binding below runs in both cases.
        if (row == null) {
            row = inflater.inflate(R.layout.list_dkey_row_item, null);
            row.setClickable(true);

            deviceKeyViewHolder = new DeviceKeyViewHolder(
                    row,
                    (TextView) row.findViewById(R.id.parking_name),
                    (TextView) row.findViewById(R.id.device_name), listener);

            row.setTag(deviceKeyViewHolder);
        } else {
            deviceKeyViewHolder = (DeviceKeyViewHolder) row.getTag();
        }

        deviceKeyViewHolder.bindDeviceKey(deviceKeys.get(position));
        return row;
    }

}
