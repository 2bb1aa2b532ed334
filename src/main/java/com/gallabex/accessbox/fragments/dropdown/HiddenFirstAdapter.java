/*
 * Array adapter for a dropdown whose first entry never appears in the open list: position 0 gets a
 * new TextView that is GONE with zero height, and the other positions use the normal dropdown
 * view.
 */
package com.gallabex.accessbox.fragments.dropdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A custom Adapter which will hide the first element of the dropdown list.
 */

class HiddenFirstAdapter extends ArrayAdapter<String> {
    final AccountEditFragment fragment;

    HiddenFirstAdapter(final AccountEditFragment fragment, Context context, int textViewResourceId, String[] object) {
        super(context, textViewResourceId, object);
        this.fragment = fragment;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            TextView textView = new TextView(getContext());
            view = textView;
            textView.setVisibility(View.GONE);
            textView.setHeight(0);
        } else {
            // Passing null instead of convertView keeps the hidden view built for position 0 from
            // being reused for a visible row.
            view = super.getDropDownView(position, null, parent);
        }
        parent.setVerticalScrollBarEnabled(false);
        return view;
    }
}
