/*
 * Lists SmartKeyRoot entries as detail rows. Each root is unwrapped to its SmartKey, whose name,
 * description and time range are bound through a SmartKeyDetailsViewHolder stored in the row tag.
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

import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;

public class SmartKeyRootListAdapter extends ArrayAdapter<SmartKey> {

    /**
     * Callers fill this list. getCount reads its size, so changes show only after
     * notifyDataSetChanged.
     */
    public ArrayList<SmartKeyRoot> smartKeyRoots;
    private LayoutInflater inflater;
    Context context;

    public SmartKeyRootListAdapter(final Context context) {
        super(context, R.layout.list_skey_row_item);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        smartKeyRoots = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return smartKeyRoots.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SmartKeyDetailsViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.list_skey_row_item, null);

            holder = new SmartKeyDetailsViewHolder((TextView) row.findViewById(R.id.parkingName),
                    (TextView) row.findViewById(R.id.description),
                    (TextView) row.findViewById(R.id.startTime),
                    (TextView) row.findViewById(R.id.endTime));
            row.setTag(holder);
        } else {
            holder = (SmartKeyDetailsViewHolder) row.getTag();
        }

        // Each position is unwrapped to its SmartKey before binding, because the holder works on
        // the key itself.
        SmartKeyRoot smartKeyRoot = smartKeyRoots.get(position);
        SmartKey smartKey = smartKeyRoot.getSmartKey();
        holder.bindSmartKeyDetails(smartKey);
        return row;
    }
}
