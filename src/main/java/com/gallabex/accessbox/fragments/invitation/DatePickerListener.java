/*
 * Applies a date picked for the start or end label to the matching shared calendar, keeps its time
 * of day and runs the result through clampToFuture. It then keeps start no later than end by
 * moving the other bound one hour away and relabelling it.
 */
package com.gallabex.accessbox.fragments.invitation;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.STextView;

import java.util.Calendar;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    final AccessInvitationFragment fragment;
    /**
     * view is the clicked label, and viewId is its id together with the choice of start or end.
     */
    final View view;
    final int viewId;

    public DatePickerListener(AccessInvitationFragment fragment, View view, int viewId) {
        this.fragment = fragment;
        this.view = view;
        this.viewId = viewId;
    }

    @Override
    public void onDateSet(final DatePicker datePicker, final int pickedYear, final int pickedMonth, final int pickedDay) {
        // View.findViewById checks the view's own id first, so this resolves to the clicked label
        // itself.
        STextView dateView = (STextView) view.findViewById(viewId);
        Calendar pickedCalendar = Calendar.getInstance();
        if (viewId == R.id.date_from_textview) {
            // The picker's month is zero-based like Calendar's, so it goes in directly. The hour
            // and minute come from startCalendar, so only the date changes.
            pickedCalendar.set(pickedYear, pickedMonth, pickedDay, fragment.startCalendar.get(Calendar.HOUR_OF_DAY), fragment.startCalendar.get(Calendar.MINUTE));
            pickedCalendar = fragment.clampToFuture(0, pickedCalendar);
            fragment.startCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
            dateView.setText(fragment.dateFormat.format(fragment.startCalendar.getTime()));

            // For example, with start at 10:00 and end at 11:00 on the 5th, picking the 6th for
            // start gives start 10:00 on the 6th, which is later than end, so end becomes 11:00 on
            // the 6th. Equal instants do not trigger this.
            if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
                fragment.endCalendar.setTimeInMillis(fragment.startCalendar.getTimeInMillis());
                fragment.endCalendar.add(Calendar.HOUR, 1);
                fragment.dateUntilView.setText(fragment.dateFormat.format(fragment.endCalendar.getTime()));
                fragment.timeUntilView.setText(fragment.timeFormat.format(fragment.endCalendar.getTime()));
            }
        } else {
            pickedCalendar.set(pickedYear, pickedMonth, pickedDay, fragment.endCalendar.get(Calendar.HOUR_OF_DAY), fragment.endCalendar.get(Calendar.MINUTE));
            pickedCalendar = fragment.clampToFuture(1, pickedCalendar);
            fragment.endCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
            dateView.setText(fragment.dateFormat.format(fragment.endCalendar.getTime()));

            // In the mirror case, an end moved before start pulls start to one hour before end.
            // The moved start is not passed through clampToFuture.
            if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
                fragment.startCalendar.setTimeInMillis(fragment.endCalendar.getTimeInMillis());
                fragment.startCalendar.add(Calendar.HOUR, -1);
                fragment.dateFromView.setText(fragment.dateFormat.format(fragment.startCalendar.getTime()));
                fragment.timeFromView.setText(fragment.timeFormat.format(fragment.startCalendar.getTime()));
            }
        }
    }
}
