/*
 * Lets the user assign device keys to three favourite slots shown as boxes in a widget preview.
 * Tapping a box selects its slot and shows the key list. Tapping it again, picking a key, or
 * pressing delete closes the list and clears the selection. Picked or deleted keys are stored in
 * Preferences under "favoriteDeviceKey" plus the slot index. The favourites widget is then
 * refreshed and the boxes are redrawn on the UI thread by WidgetSettingsRefresher. selectedIndex
 * is the only selection state.
 */
package com.gallabex.accessbox.fragments.widgetsettings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.adapters.DeviceKeyListAdapter;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.util.DeviceKeyListener;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.STextView;

import java.util.ArrayList;

public class WidgetSettingsFragment extends LoadingFragment implements View.OnClickListener, DeviceKeyListener {
    /**
     * Names longer than this are cut by setTruncatedText; with 15, a longer name shows 12
     * characters plus "...".
     */
    public static int maxNameLength = 15;
    DeviceKeyListAdapter deviceKeysAdapter;
    LinearLayout listContainer;
    STextView instructionsText;
    ListView deviceKeysListView;

    DeviceKeys deviceKeys;
    /**
     * Both lists are indexed by slot 0 to 2 and must stay in step, because WidgetSettingsRefresher
     * reads them by the same index.
     */
    ArrayList<LinearLayout> boxLayouts = new ArrayList<>();
    ArrayList<DeviceKey> favoriteKeys = new ArrayList<>();

    /**
     * -1 means no slot is selected; otherwise it is the slot index being edited in boxLayouts and
     * favoriteKeys.
     */
    int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_widget_settings, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deviceKeysAdapter = new DeviceKeyListAdapter(getActivity(), this);

        listContainer = (LinearLayout) getActivity().findViewById(R.id.listViewContainer);
        instructionsText = (STextView) getActivity().findViewById(R.id.chooseInstructions);

        deviceKeysListView = (ListView) getActivity().findViewById(R.id.deviceKeysListView);

        TextView emptyTextView = (TextView) getActivity().findViewById(R.id.empty_list);
        emptyTextView.setText(R.string.widget_settings_empty_list);

        SButton deleteButton = (SButton) getActivity().findViewById(R.id.deleteFavoriteButton);
        deleteButton.setOnClickListener(this);

        deviceKeysListView.setAdapter(deviceKeysAdapter);
        deviceKeysListView.setEmptyView(emptyTextView);
        // The key list stays hidden until a box is tapped.
        listContainer.setVisibility(View.GONE);

        addBoxViews();
        // Hides the separator of the third box only; addBoxViews must have run first, or get(2)
        // throws.
        boxLayouts.get(2).findViewById(R.id.widget_item_separator).setVisibility(View.GONE);

        // The list offered comes from keys cached in Preferences under "deviceKeysForWidget", not
        // from the network.
        deviceKeys = Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class);
        deviceKeysAdapter.deviceKeys.addAll(deviceKeys.getDeviceKeys());
        deviceKeysAdapter.notifyDataSetChanged();

        // Favourites must be loaded before refreshBoxes, which reads all three slots.
        loadFavoriteKeys();
        refreshBoxes();

    }

    private void loadFavoriteKeys() {
        for (int i = 0; i < 3; i++) {
            DeviceKey favoriteKey = Preferences.getInstance().getObject("favoriteDeviceKey" + i, DeviceKey.class);
            // With i running 0, 1, 2 on an empty list, add(i, ...) appends in slot order; the
            // refresher draws a null slot as empty.
            favoriteKeys.add(i, favoriteKey);
        }
    }

    private void addBoxViews() {
        LinearLayout widgetCloneLayout = (LinearLayout) getActivity().findViewById(R.id.widget_clone_layout);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < 3; i++) {
            LinearLayout boxView = (LinearLayout) inflater.inflate(R.layout.widget_box, null);
            // Box taps reach onClick, which finds the slot by matching the view against
            // boxLayouts.
            boxView.setOnClickListener(this);
            widgetCloneLayout.addView(boxView);
            boxLayouts.add(boxView);
        }
    }

    @Override
    public void onDeviceKey(DeviceKey deviceKey) {
        // Does nothing unless a slot is selected.
        if (selectedIndex >= 0) {
            // The chosen key replaces the slot in memory and in Preferences; then the boxes and
            // the widget are redrawn and the selection closes.
            favoriteKeys.set(selectedIndex, deviceKey);
            Preferences.getInstance().putObject("favoriteDeviceKey" + selectedIndex, deviceKey);
            refreshBoxes();
            AccessBoxApplication.refreshFavoritesWidget(getActivity());

            ((ImageView) boxLayouts.get(selectedIndex).findViewById(R.id.open_box_image)).setImageResource(R.drawable.widget_idle_icon);
            listContainer.setVisibility(View.GONE);
            selectedIndex = -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_box) {
            // View does not override equals, so this finds the exact box instance, or -1 for a
            // view not in the list.
            int index = boxLayouts.indexOf(v);
            if (index >= 0) {
                // Tapping the already selected box deselects it.
                if (selectedIndex >= 0 && selectedIndex == index) {
                    ((ImageView) v.findViewById(R.id.open_box_image)).setImageResource(R.drawable.widget_idle_icon);
                    listContainer.setVisibility(View.GONE);
                    selectedIndex = -1;
                } else {
                    // Switching slots first resets the old box's icon, so only one box looks
                    // selected.
                    if (selectedIndex >= 0) {
                        ((ImageView) boxLayouts.get(selectedIndex).findViewById(R.id.open_box_image)).setImageResource(R.drawable.widget_idle_icon);
                    }

                    ((ImageView) v.findViewById(R.id.open_box_image)).setImageResource(R.drawable.widget_selected_icon);
                    // The slot number shown is one-based, e.g. index 0 reads as 1.
                    instructionsText.setText(getString(R.string.widget_settings_choose_favorite) + " " + (index + 1));
                    listContainer.setVisibility(View.VISIBLE);
                    selectedIndex = index;
                }
            }
        } else if (v.getId() == R.id.deleteFavoriteButton) {
            // Delete acts only on a selected slot and stores null there, which the refresher draws
            // as a placeholder.
            if (selectedIndex >= 0) {
                favoriteKeys.set(selectedIndex, null);
                Preferences.getInstance().putObject("favoriteDeviceKey" + selectedIndex, null);
                refreshBoxes();
                AccessBoxApplication.refreshFavoritesWidget(getActivity());

                ((ImageView) boxLayouts.get(selectedIndex).findViewById(R.id.open_box_image)).setImageResource(R.drawable.widget_idle_icon);
                listContainer.setVisibility(View.GONE);
                selectedIndex = -1;
            }
        }
    }

    void setTruncatedText(TextView view, String text) {
        // Example: a 20-character name becomes its first 12 characters plus "...", 15 in all. A
        // null name, or one of 15 characters or fewer, passes through unchanged.
        if (text != null && text.length() > maxNameLength) {
            text = text.substring(0, maxNameLength - 3) + "...";
        }

        view.setText(text);
    }

    private void refreshBoxes() {
        // runOnUiThread runs the redraw at once when already on the UI thread, otherwise it posts
        // it.
        getActivity().runOnUiThread(new WidgetSettingsRefresher(this));
    }
}
