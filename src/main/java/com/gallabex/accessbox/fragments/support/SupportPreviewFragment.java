/*
 * Shows a read-only summary of the SupportEntry passed as JSON in the activity's "supportEntry"
 * extra, and sends it when the send button is tapped. onCreateView keeps the inflater and the
 * layout. onActivityCreated parses the entry and adds one labelled row per field. onClick queues a
 * SupportEntryRequest, and its success and error callbacks both hide the loading indicator and
 * finish the activity.
 */
package com.gallabex.accessbox.fragments.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.network.requests.SupportEntryRequest;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.SupportEntry;
import com.gallabex.accessbox.models.SupportRequest;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

public class SupportPreviewFragment extends LoadingFragment implements View.OnClickListener {

    private TextView titleView;
    private ViewGroup fieldsLayout;
    private SupportEntry supportEntry;
    private LayoutInflater layoutInflater;

    /**
     * Shows the loading indicator as a side effect, before the request exists. The entry is
     * wrapped in SupportRequest and serialized as the JSON body.
     */
    private Request buildPreviewRequest() {
        showLoading(getActivity());
        SupportRequest supportRequest = new SupportRequest(supportEntry);
        String supportTicketJson = GsonProvider.getGson().toJson(supportRequest);
        return new SupportEntryRequest(supportTicketJson, new SupportPreviewSuccessCallback(this), new SupportPreviewErrorCallback(this));
    }

    /**
     * Inflates against fieldsLayout without attaching, so the row gets that parent's layout
     * params, then adds it explicitly; rows appear in call order.
     */
    private void addField(int resId, String value) {
        View viewLine = layoutInflater.inflate(R.layout.fragment_support_preview_line, fieldsLayout, false);
        ((TextView) viewLine.findViewById(R.id.label)).setText(resId);
        ((TextView) viewLine.findViewById(R.id.data)).setText(value);

        fieldsLayout.addView(viewLine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addField, which runs later from onActivityCreated.
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_support_preview, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        fieldsLayout = (ViewGroup) view.findViewById(R.id.fields_layout);

        view.findViewById(R.id.sendPreview).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String supportEntryJson = (String) getActivity().getIntent().getExtras().get("supportEntry");

        supportEntry = GsonProvider.getGson().fromJson(supportEntryJson, SupportEntry.class);
        // The title keeps its layout text when no type name was set.
        if (supportEntry.getSupportEntryTypeName() != null) {
            titleView.setText(supportEntry.getSupportEntryTypeName());
        }
        addField(R.string.field_email_address, supportEntry.getEmail());
        addField(R.string.field_phone_number, supportEntry.getPhone());
        addField(R.string.description, supportEntry.getDescription());
        // The device-data row is added only when its string is non-empty.
        if (!"".equals(supportEntry.getDeviceDataString())) {
            addField(R.string.support_device_data, supportEntry.getDeviceDataString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendPreview) {
            // Each tap queues a separate request.
            RequestQueueManager.getInstance().addToRequestQueue(buildPreviewRequest());
        }
    }
}
