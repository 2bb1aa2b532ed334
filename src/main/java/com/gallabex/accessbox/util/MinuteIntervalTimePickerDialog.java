/*
 * Wraps the platform TimePickerDialog so that minutes can be chosen only in fixed steps. After the
 * dialog builds its views, it finds the platform's time picker and minute wheel by their android
 * ids, narrows the wheel to step indexes with zero-padded labels, and sets the start step. super
 * is given a null listener; onClick reads the picker itself and turns the index back into minutes
 * before calling the stored listener. When the platform views are not found, the wheel keeps real
 * minutes and the minute is passed through unchanged.
 */
package com.gallabex.accessbox.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A spinner time picker whose minute wheel steps by minuteInterval, e.g. 00, 15, 30, 45 for 15.
 * The wheel holds step indexes, so the listener is handed index * minuteInterval, the real
 * minute. The start minute is rounded down to its step.
 */
public class MinuteIntervalTimePickerDialog extends TimePickerDialog {
    private final OnTimeSetListener timeSetListener;
    private final int minuteInterval;
    private final int minute;
    /**
     * False until the minute wheel has been switched to steps; until then it shows real minutes.
     */
    private boolean stepsShown = false;

    public MinuteIntervalTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                          boolean is24HourView, int minuteInterval, String title) {
        // The holo theme gives the spinner picker, whose minute wheel can be changed.
        super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute, is24HourView);
        this.timeSetListener = listener;
        this.minuteInterval = minuteInterval;
        // Kept so that onCreate can choose the start step once the wheel is narrowed.
        this.minute = minute;
        setTitle(title);
    }

    private TimePicker findTimePicker() {
        // Looked up by name among the framework's resources, because the picker's id is not in the
        // public R class.
        return (TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
    }

    /**
     * The dialog's content is in place once super.onCreate has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TimePicker timePicker = findTimePicker();
        // The stepsShown check keeps a second onCreate from narrowing the wheel again.
        if (stepsShown || timePicker == null) {
            return;
        }

        NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        if (minutePicker == null) {
            return;
        }

        // minuteInterval must be positive, since 0 would divide by zero. With 15 there are 4 steps
        // labelled "00", "15", "30", "45". An interval that does not divide 60 drops the
        // remainder: 25 gives the steps 00 and 25.
        int steps = 60 / minuteInterval;
        String[] labels = new String[steps];
        for (int i = 0; i < steps; i++) {
            // Locale.US keeps Western digits whatever the device locale is.
            labels[i] = String.format(Locale.US, "%02d", i * minuteInterval);
        }

        // The range must shrink before the labels are set, because the labels must cover it.
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(steps - 1);
        minutePicker.setDisplayedValues(labels);
        // Integer division rounds down: minute 40 with interval 15 starts at index 2, which is
        // shown as 30.
        timePicker.setCurrentMinute(minute / minuteInterval);
        stepsShown = true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button does nothing here.
        if (which == BUTTON_POSITIVE) {
            TimePicker timePicker = findTimePicker();
            if (timeSetListener != null && timePicker != null) {
                // Clearing focus commits a value typed into the wheel before it is read.
                timePicker.clearFocus();
                int pickedMinute = timePicker.getCurrentMinute();
                // Index 3 with interval 15 reports minute 45; if the wheel was never narrowed, the
                // raw minute is passed on.
                timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                        stepsShown ? pickedMinute * minuteInterval : pickedMinute);
            }
        } else if (which == BUTTON_NEGATIVE) {
            // cancel runs the dialog's cancel path, such as any cancel listener, before it is
            // dismissed.
            cancel();
        }
    }
}
