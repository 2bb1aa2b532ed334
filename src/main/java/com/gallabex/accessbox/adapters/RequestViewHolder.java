/*
 * Binds a RequestRoot to a request row and routes the approve and deny buttons to the listener. A
 * click reports the root from the latest bind, so a recycled row acts on the request it currently
 * shows.
 */
package com.gallabex.accessbox.adapters;

import android.view.View;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.Request;
import com.gallabex.accessbox.models.RequestRoot;
import com.gallabex.accessbox.views.SButton;

import java.text.SimpleDateFormat;
import java.util.Locale;

class RequestViewHolder implements View.OnClickListener {

    private final TextView emailView;
    private final TextView descriptionView;
    private final TextView startTimeView;
    private final TextView endTimeView;
    private final SButton approveButton;
    private final SButton denyButton;

    /**
     * One formatter per holder, built in the constructor with the default locale, so the MMM month
     * appears in the device's language.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Pattern: four-digit year, short month name, two-digit day, then the hour in 24-hour form and
     * the minutes.
     */
    private String dateFormatPattern = "yyyy-MMM-dd HH:mm";

    private RequestActionListener listener;
    private RequestRoot request;

    public RequestViewHolder(final TextView emailView, final TextView descriptionView,
                             final TextView startTimeView, final TextView endTimeView,
                             final SButton approveButton, final SButton denyButton,
                             final RequestActionListener listener) {
        this.emailView = emailView;
        this.descriptionView = descriptionView;
        this.startTimeView = startTimeView;
        this.endTimeView = endTimeView;
        this.approveButton = approveButton;
        this.denyButton = denyButton;
        this.listener = listener;
        this.dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());

        this.approveButton.setOnClickListener(this);
        this.denyButton.setOnClickListener(this);
    }

    public void bindRequest(RequestRoot root) {
        this.request = root;
        final Request request = root.getRequest();
        final String description = request.getDescription();

        emailView.setText(request.getEmail());
        // Start and end times pass through the same formatter, so they share one format.
        startTimeView.setText(dateFormat.format(request.getStartTime()));
        endTimeView.setText(dateFormat.format(request.getEndTime()));

        if (description != null) {
            descriptionView.setText(request.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show the previous request's description.
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and the view's resource id picks the action. A click
        // on any other view does nothing.
        if (v.getId() == R.id.approve_button) {
            listener.onApprove(request);
        } else if (v.getId() == R.id.deny_button) {
            listener.onDeny(request);
        }
    }
}
