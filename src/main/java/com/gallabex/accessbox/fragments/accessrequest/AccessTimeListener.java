/*
 * Applies an hour and minute chosen in the interval time picker to AccessRequestFragment's access
 * window. The new time is put on the existing date of the bound being edited, passed through the
 * fragment's validateTime, and written into startTime or endTime. When start then lies after end,
 * the opposite bound is placed one hour away and both of its labels are redrawn, just as
 * AccessDateListener does for dates.
 */
package com.gallabex.accessbox.fragments.accessrequest;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.STextView;

import java.util.Calendar;

class AccessTimeListener implements TimePickerDialog.OnTimeSetListener {
    final AccessRequestFragment fragment;
    final View view;
    /**
     * time_from_textview selects startTime; any other id selects endTime.
     */
    final int viewId;

    AccessTimeListener(AccessRequestFragment fragment, View view, int viewId) {
        this.fragment = fragment;
        this.view = view;
        this.viewId = viewId;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        STextView timeView =

                (STextView) view.findViewById(viewId);
        // Seconds and milliseconds of selected come from the current moment, because set below
        // replaces only the date, hour and minute.
        Calendar selected = Calendar.getInstance();
        int year;
        int month;
        int day;
        if (viewId == R.id.time_from_textview) {
            // A time already past on that date is turned into the current startTime or endTime by
            // validateTime.
            year = fragment.startTime.get(Calendar.YEAR);
            month = fragment.startTime.get(Calendar.MONTH);
            day = fragment.startTime.get(Calendar.DAY_OF_MONTH);
            selected.set(year, month, day, hourOfDay, minute);
            fragment.startTime.setTimeInMillis(
                    fragment.validateTime(0, selected).getTimeInMillis());
            timeView.setText(fragment.timeFormat.format(fragment.startTime.getTime()));
            // For example, start set to 22:30 while end is 21:00 moves end to 23:30. Crossing
            // midnight would also change end's date, which is why the date label is redrawn too.
            if (fragment.startTime.getTimeInMillis() > fragment.endTime.getTimeInMillis()) {
                fragment.endTime.setTimeInMillis(fragment.startTime.getTimeInMillis());
                fragment.endTime.add(Calendar.HOUR, 1);
                fragment.dateUntilView.setText(fragment.dateFormat.format(fragment.endTime.getTime()));
                fragment.timeUntilView.setText(fragment.timeFormat.format(fragment.endTime.getTime()));
            }
        }
        else {
            year = fragment.endTime.get(Calendar.YEAR);
            month = fragment.endTime.get(Calendar.MONTH);
            day = fragment.endTime.get(Calendar.DAY_OF_MONTH);
            selected.set(year, month, day, hourOfDay, minute);
            fragment.endTime.setTimeInMillis(
                    fragment.validateTime(1, selected).getTimeInMillis());
            timeView.setText(fragment.timeFormat.format(fragment.endTime.getTime()));
            // For example, end set to 09:00 while start is 10:00 moves start to 08:00, and its
            // date label is updated as well.
            if (fragment.startTime.getTimeInMillis() > fragment.endTime.getTimeInMillis()) {
                fragment.startTime.setTimeInMillis(fragment.endTime.getTimeInMillis());
                fragment.startTime.add(Calendar.HOUR, -1);
                fragment.dateFromView.setText(fragment.dateFormat.format(fragment.startTime.getTime()));
                fragment.timeFromView.setText(fragment.timeFormat.format(fragment.startTime.getTime()));
            }
        }
    }
}
