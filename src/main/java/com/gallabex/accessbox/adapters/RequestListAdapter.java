/*
 * Shows pending access requests with email, description, start and end time, and approve and deny
 * buttons. Each inflated row gets a RequestViewHolder that holds the shared RequestActionListener.
 * Every row's buttons therefore report to the same listener, passing that row's own RequestRoot.
 */
package com.gallabex.accessbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.RequestRoot;
import com.gallabex.accessbox.views.SButton;

import java.util.ArrayList;

public class RequestListAdapter extends ArrayAdapter<RequestRoot> {

    /**
     * Callers fill this list directly. getCount reads its size, and the list view picks up changes
     * only after notifyDataSetChanged.
     */
    public ArrayList<RequestRoot> requests;
    private LayoutInflater inflater;
    private Context context;
    private RequestActionListener listener;

    public RequestListAdapter(final Context context, final RequestActionListener listener) {
        super(context, R.layout.list_request_row_item);
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        requests = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RequestViewHolder holder;

        if (row == null) {
            row = inflater.inflate(R.layout.list_request_row_item, null);

            // Views are looked up once here and kept in the holder; recycled rows reuse the holder
            // from the tag.
            holder = new RequestViewHolder((TextView) row.findViewById(R.id.email),
                    (TextView) row.findViewById(R.id.description),
                    (TextView) row.findViewById(R.id.startTime),
                    (TextView) row.findViewById(R.id.endTime),
                    (SButton) row.findViewById(R.id.approve_button),
                    (SButton) row.findViewById(R.id.deny_button),
                    listener);
            row.setTag(holder);
        } else {
            holder = (RequestViewHolder) row.getTag();
        }

        RequestRoot current = requests.get(position);
        holder.bindRequest(current);
        return row;
    }
}
