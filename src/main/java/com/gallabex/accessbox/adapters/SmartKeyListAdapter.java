/*
 * Lists SmartKeys with a device name, a parking name and one action button whose label comes from
 * the caller. The context must be a BaseActivity, because each new row asks it whether the network
 * is available. That answer goes to the row's SmartKeyViewHolder, which hides the button for
 * online keys when the network is not available.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.util.SmartKeyListener;
import com.gallabex.accessbox.views.SButton;

import java.util.ArrayList;

import ro.gallabex.accessbox.sdk.models.SmartKey;

public class SmartKeyListAdapter extends ArrayAdapter<SmartKey> {

    /**
     * Callers fill this list. getCount reads it, so changes appear only after
     * notifyDataSetChanged.
     */
    public ArrayList<SmartKey> smartKeys;
    private LayoutInflater inflater;
    Context context;
    private String buttonLabel;
    private SmartKeyListener listener;

    public SmartKeyListAdapter(final Context context, final String buttonLabel, final SmartKeyListener listener) {
        super(context, R.layout.list_view_row_item);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        smartKeys = new ArrayList<>();
        this.buttonLabel = buttonLabel;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return smartKeys.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SmartKeyViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.list_view_row_item, null);
            // The label and the network check are applied only when a row is first inflated;
            // recycled rows keep the values from that moment.
            SButton actionButton = (SButton) row.findViewById(R.id.actionButton);
            actionButton.setText(buttonLabel);
            holder = new SmartKeyViewHolder((TextView) row.findViewById(R.id.deviceName),
                    (TextView) row.findViewById(R.id.parkingName), actionButton,
                    listener, ((BaseActivity) context).isNetworkAvailable());
            row.setTag(holder);
        } else {
            holder = (SmartKeyViewHolder) row.getTag();
        }

        holder.bindSmartKey(smartKeys.get(position));

        return row;
    }

}
