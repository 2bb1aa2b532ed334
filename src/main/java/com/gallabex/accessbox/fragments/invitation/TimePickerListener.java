/*
 * Applies a time picked for the start or end label to the matching shared calendar on that
 * calendar's current date and runs it through clampToFuture. It then keeps start no later than end
 * by moving the other bound one hour away and relabelling it, as DatePickerListener does for
 * dates.
 */
package com.gallabex.accessbox.fragments.invitation;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.STextView;

import java.util.Calendar;

class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    final AccessInvitationFragment fragment;
    final View view;
    final int viewId;

    public TimePickerListener(AccessInvitationFragment fragment, View view, int viewId) {
        this.fragment = fragment;
        this.view = view;
        this.viewId = viewId;
    }

    @Override
    public void onTimeSet(TimePicker view, int pickedHour, final int pickedMinute) {
        // The onTimeSet parameter named view is the TimePicker and hides the field, so this.view
        // is needed to reach the clicked label.
        STextView timeView = (STextView) this.view.findViewById(viewId);
        Calendar pickedCalendar = Calendar.getInstance();
        if (viewId == R.id.time_from_textview) {
            // The date parts come from startCalendar and only the hour and minute come from the
            // picker.
            pickedCalendar.set(fragment.startCalendar.get(Calendar.YEAR), fragment.startCalendar.get(Calendar.MONTH), fragment.startCalendar.get(Calendar.DATE), pickedHour, pickedMinute);
            pickedCalendar = fragment.clampToFuture(0, pickedCalendar);
            fragment.startCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
            timeView.setText(fragment.timeFormat.format(fragment.startCalendar.getTime()));

            // For example, with end at 11:00 on the same day, picking 12:15 for start pushes end
            // to 13:15. Adding one hour can also roll end onto the next day, which is why the date
            // label is refreshed as well.
            if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
                fragment.endCalendar.setTimeInMillis(fragment.startCalendar.getTimeInMillis());
                fragment.endCalendar.add(Calendar.HOUR, 1);
                fragment.dateUntilView.setText(fragment.dateFormat.format(fragment.endCalendar.getTime()));
                fragment.timeUntilView.setText(fragment.timeFormat.format(fragment.endCalendar.getTime()));
            }
        } else {
            pickedCalendar.set(fragment.endCalendar.get(Calendar.YEAR), fragment.endCalendar.get(Calendar.MONTH), fragment.endCalendar.get(Calendar.DATE), pickedHour, pickedMinute);
            pickedCalendar = fragment.clampToFuture(1, pickedCalendar);
            fragment.endCalendar.setTimeInMillis(pickedCalendar.getTimeInMillis());
            timeView.setText(fragment.timeFormat.format(fragment.endCalendar.getTime()));

            // If end is moved before start, start becomes one hour before end. Both start labels
            // are rewritten because the hour back can cross midnight into the previous day.
            if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
                fragment.startCalendar.setTimeInMillis(fragment.endCalendar.getTimeInMillis());
                fragment.startCalendar.add(Calendar.HOUR, -1);
                fragment.dateFromView.setText(fragment.dateFormat.format(fragment.startCalendar.getTime()));
                fragment.timeFromView.setText(fragment.timeFormat.format(fragment.startCalendar.getTime()));
            }
        }
    }
}
