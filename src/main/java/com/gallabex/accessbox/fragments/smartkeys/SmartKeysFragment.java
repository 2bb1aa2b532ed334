/*
 * Shows the user's smart keys in a list. When the activity is created, it builds the adapter and
 * the API client and shows any keys cached in Preferences. On each start it fetches fresh keys if
 * the network is up. SmartKeysCallback swaps in the result, and SmartKeysErrorListener logs out on
 * an auth failure. smartKeys and adapter are package-visible so those callbacks can update them.
 */
package com.gallabex.accessbox.fragments.smartkeys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.adapters.SmartKeyRootListAdapter;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.Preferences;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

public class SmartKeysFragment extends LoadingFragment {

    private ApiClient apiClient;
    SmartKeys smartKeys;
    SmartKeyRootListAdapter adapter;

    /**
     * Relies on apiClient from onActivityCreated, which Android runs before onStart, the only
     * caller here.
     */
    private void loadSmartKeys() {
        apiClient.requestSmartKeys(new SmartKeysCallback(this), new SmartKeysErrorListener(this));
    }

    /**
     * Appends the current keys to the adapter rather than replacing them, so callers must start
     * from an empty adapter. That is either the fresh one made in onActivityCreated or one that
     * SmartKeysCallback has just cleared.
     */
    final void refreshList() {
        // A load that ends after the screen is gone has no list to show; its keys are cached already.
        if (getActivity() == null) {
            return;
        }
        TextView emptyListView = (TextView) getActivity().findViewById(R.id.empty_list);
        // With no keys, the adapter's rows are left untouched and only the empty-list text is
        // shown.
        if (smartKeys.getSmartKeys().size() == 0) {
            emptyListView.setText(R.string.smart_keys_empty_list);
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            adapter.smartKeyRoots.addAll(smartKeys.getSmartKeys());
            emptyListView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_smart_keys, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load starts only when isNetworkAvailable() holds; otherwise the cached or empty list
        // stays on screen.
        if (isNetworkAvailable()) {
            loadSmartKeys();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new SmartKeyRootListAdapter(getActivity());
        ((ListView) getActivity().findViewById(R.id.smartKeysListView)).setAdapter(adapter);

        OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        apiClient = new ApiClient("https://api.service.example/", oAuthToken.getAccessToken());

        // Falling back to an empty SmartKeys lets refreshList read a non-null field before the
        // first fetch returns.
        SmartKeys cachedSmartKeys = Preferences.getInstance().getObject("smartKeys", SmartKeys.class);
        if (cachedSmartKeys != null) {
            smartKeys = cachedSmartKeys;
        } else {
            smartKeys = new SmartKeys();
        }

        refreshList();
    }
}
