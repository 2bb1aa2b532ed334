/*
 * Redraws the three favourite boxes of WidgetSettingsFragment from its favoriteKeys list, reading
 * the fragment's package-visible fields directly. A filled slot shows the key's name and device
 * name in white. An empty slot shows placeholder texts in dark grey, with the lower text numbered
 * by slot. All texts go through the fragment's truncation.
 */
package com.gallabex.accessbox.fragments.widgetsettings;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.DeviceKey;

class WidgetSettingsRefresher implements Runnable {
    final WidgetSettingsFragment fragment;

    WidgetSettingsRefresher(WidgetSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Expects both fragment lists to hold at least three entries, which onActivityCreated sets
        // up before the first refresh.
        for (int i = 0; i < 3; i++) {
            DeviceKey deviceKey = fragment.favoriteKeys.get(i);
            LinearLayout boxView = fragment.boxLayouts.get(i);

            TextView upperTextView = (TextView) boxView.findViewById(R.id.parking_name);
            TextView lowerTextView = (TextView) boxView.findViewById(R.id.device_name);

            if (deviceKey != null) {
                fragment.setTruncatedText(upperTextView, deviceKey.getName());
                fragment.setTruncatedText(lowerTextView, deviceKey.getDeviceName());

                upperTextView.setTextColor(fragment.getResources().getColor(R.color.white));
                lowerTextView.setTextColor(fragment.getResources().getColor(R.color.white));
            } else {
                fragment.setTruncatedText(upperTextView, fragment.getString(R.string.widget_settings_missing_parking_name));
                // Slot numbers are one-based, so slot 0 reads as the placeholder followed by " 1".
                fragment.setTruncatedText(lowerTextView, fragment.getString(R.string.widget_settings_missing_device_name) + " " + (i + 1));

                upperTextView.setTextColor(fragment.getResources().getColor(R.color.separator_dark_grey));
                lowerTextView.setTextColor(fragment.getResources().getColor(R.color.separator_dark_grey));
            }
        }
    }
}
