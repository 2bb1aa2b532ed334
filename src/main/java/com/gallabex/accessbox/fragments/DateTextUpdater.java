/*
 * Runnable that shows a date in the fragment's box time text as year, short month name, day, hours
 * and minutes, formatted for the device locale.
 */
package com.gallabex.accessbox.fragments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateTextUpdater implements Runnable {

    final BoxInfoFragment fragment;
    final Date date;

    DateTextUpdater(BoxInfoFragment fragment, Date date){
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public void run() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MMM-dd HH:mm", Locale.getDefault());
        fragment.boxTimeText.setText(dateFormat.format(date));
    }
}
