/*
 * Fills a row with a SmartKey's name, description, and start and end times. The times use the
 * pattern yyyy-MMM-dd HH:mm in the default locale.
 */
package com.gallabex.accessbox.adapters;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ro.gallabex.accessbox.sdk.models.SmartKey;

class SmartKeyDetailsViewHolder {

    private final TextView descriptionView;
    private final TextView nameView;
    private final TextView startTimeView;
    private final TextView endTimeView;
    private SmartKey smartKey;

    private SimpleDateFormat dateFormat;
    private String dateFormatPattern = "yyyy-MMM-dd HH:mm";

    /**
     * The first argument is the view that shows the key's name; the adapter passes its parkingName
     * view here.
     */
    public SmartKeyDetailsViewHolder(final TextView nameView, final TextView descriptionView, final TextView startTimeView,
                                     final TextView endTimeView) {
        this.descriptionView = descriptionView;
        this.nameView = nameView;
        this.startTimeView = startTimeView;
        this.endTimeView = endTimeView;
        this.dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
    }

    /**
     * Every field is set on each bind, so a recycled row shows nothing of its earlier key.
     */
    public void bindSmartKeyDetails(SmartKey smartKey) {
        this.smartKey = smartKey;
        nameView.setText(smartKey.getName());
        descriptionView.setText(smartKey.getDescription());
        startTimeView.setText(dateFormat.format(smartKey.getStartTime()));
        endTimeView.setText(dateFormat.format(smartKey.getEndTime()));
    }
}
