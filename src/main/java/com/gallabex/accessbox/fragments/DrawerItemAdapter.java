/*
 * Adapter for the navigation drawer list: each IdNamePair row shows its name as text and uses its
 * id as the drawable resource id for the left icon. A row view is inflated only when no recycled
 * view is passed in.
 */
package com.gallabex.accessbox.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.data.IdNamePair;

import java.util.List;

class DrawerItemAdapter extends ArrayAdapter<IdNamePair> {
	final NavigationDrawerFragment fragment;
	
	public DrawerItemAdapter(NavigationDrawerFragment fragment, Context context, int resource, List<IdNamePair> objects) {
		super(context, resource, objects);
		
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			view = layoutInflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		
		IdNamePair idNamePair = getItem(position);
		TextView textView = (TextView) view.findViewById(R.id.title);

		textView.setText(idNamePair.getName());
		Drawable drawable = fragment.getResources().getDrawable(idNamePair.getId());
		// 50dp converted to pixels, minus the icon width
		int padding = (int) (50 * fragment.getResources().getDisplayMetrics().density);
		// Makes the icon plus the gap always span 50dp. For example, density 2 gives 100 px, so a
		// 48 px icon leaves 52 px of padding before the text.
		textView.setCompoundDrawablePadding(padding - drawable.getIntrinsicWidth());
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		return view;
	}
}
