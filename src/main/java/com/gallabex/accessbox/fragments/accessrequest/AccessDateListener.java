/*
 * Applies a date chosen in a DatePickerDialog to the access window held by AccessRequestFragment.
 * The picked day is joined to the current hour and minute of the bound being edited, checked
 * against the present by the fragment's validateTime, and stored back into the shared startTime or
 * endTime Calendar. If start then lies after end, the other bound is moved one hour away and its
 * date and time labels are redrawn, so the window stays in order.
 */
package com.gallabex.accessbox.fragments.accessrequest;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.STextView;

import java.util.Calendar;

class AccessDateListener implements DatePickerDialog.OnDateSetListener {
    final AccessRequestFragment fragment;
    final View view;
    /**
     * Id of the clicked label, which chooses the bound: date_from_textview edits startTime, and
     * any other id edits endTime.
     */
    final int viewId;

    AccessDateListener(AccessRequestFragment fragment, View view, int viewId) {
        this.fragment = fragment;
        this.view = view;
        this.viewId = viewId;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // Looking up viewId on the clicked view itself yields that same view, since the fragment
        // passes the label whose id is viewId.
        STextView dateView =

                (STextView) view.findViewById(viewId);
        Calendar selected = Calendar.getInstance();
        if (viewId == R.id.date_from_textview) {
            // The month is zero-based, as DatePicker delivers it.
            selected.set(year, month, dayOfMonth, fragment.startTime.get(Calendar.HOUR_OF_DAY), fragment.startTime.get(Calendar.MINUTE));
            fragment.startTime.setTimeInMillis(fragment.validateTime(0, selected).getTimeInMillis());
            dateView.setText(fragment.dateFormat.format(fragment.startTime.getTime()));
            // The check is for strictly later only: moving start to 18:00 past an end of 17:00
            // sets end to 19:00, and equal times are left alone.
            if (fragment.startTime.getTimeInMillis() > fragment.endTime.getTimeInMillis()) {
                fragment.endTime.setTimeInMillis(fragment.startTime.getTimeInMillis());
                fragment.endTime.add(Calendar.HOUR, 1);
                fragment.dateUntilView.setText(fragment.dateFormat.format(fragment.endTime.getTime()));
                fragment.timeUntilView.setText(fragment.timeFormat.format(fragment.endTime.getTime()));
            }
        }
        else {
            selected.set(year, month, dayOfMonth, fragment.endTime.get(Calendar.HOUR_OF_DAY), fragment.endTime.get(Calendar.MINUTE));
            fragment.endTime.setTimeInMillis(fragment.validateTime(1, selected).getTimeInMillis());
            dateView.setText(fragment.dateFormat.format(fragment.endTime.getTime()));
            // The mirror case: end set to 09:00 while start is 10:00 moves start to 08:00.
            if (fragment.startTime.getTimeInMillis() > fragment.endTime.getTimeInMillis()) {
                fragment.startTime.setTimeInMillis(fragment.endTime.getTimeInMillis());
                fragment.startTime.add(Calendar.HOUR, -1);
                fragment.dateFromView.setText(fragment.dateFormat.format(fragment.startTime.getTime()));
                fragment.timeFromView.setText(fragment.timeFormat.format(fragment.startTime.getTime()));
            }
        }
    }
}
