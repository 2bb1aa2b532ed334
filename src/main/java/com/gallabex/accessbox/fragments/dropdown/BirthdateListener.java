/*
 * Writes a birthdate picked in a DatePickerDialog into the account screen's birthdate label as
 * yyyy-MM-dd, the form in which AccountEditFragment sends it to the server.
 */
package com.gallabex.accessbox.fragments.dropdown;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.views.STextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class BirthdateListener implements DatePickerDialog.OnDateSetListener {
    final AccountEditFragment fragment;
    final View view;

    BirthdateListener(AccountEditFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        STextView birthdateView =

                (STextView) view.findViewById(R.id.account_birthdate_textView);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar selected = Calendar.getInstance();
        // month is zero-based, as DatePicker supplies it. The hour and minute of the current
        // moment remain, but the pattern does not show them.
        selected.set(year, month, dayOfMonth);
        birthdateView.setText(format.format(selected.getTime()));
    }
}
