/*
 * Screen listing the parkings the user owns. onCreateView builds an ApiClient from the stored
 * OAuth token, onActivityCreated wires the list to its adapter, and each onStart fetches again
 * when a network is available. The handlers fill the adapter and switch between the list and the
 * empty-message text; tapping a row opens OwnedParkingActivity with that parking as JSON.
 */
package com.gallabex.accessbox.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.OwnedParkingActivity;
import com.gallabex.accessbox.adapters.OwnedParkingListAdapter;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.Preferences;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

public class OwnedParkingsFragment extends LoadingFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ApiClient apiClient;
	/**
	 * Package-private so OwnedParkingsSuccessHandler can refill its roots list and notify it.
	 */
	OwnedParkingListAdapter adapter;

	/**
	 * Asynchronous: results arrive in the success or error handler, which also hide the loading
	 * indicator shown by onStart.
	 */
	private void loadParkings() {
		apiClient.getOwnedParkings(new OwnedParkingsSuccessHandler(this), new OwnedParkingsErrorHandler(this));
	}

	/**
	 * listView must already be assigned by onActivityCreated before showList or showEmptyMessage runs.
	 */
	final void showList() {
		TextView emptyList = (TextView) getActivity().findViewById(R.id.empty_list);
		listView.setVisibility(View.VISIBLE);
		emptyList.setVisibility(View.GONE);
	}
	
	/**
	 * Shows messageId in the empty_list text view and hides the list; used for the no internet, no
	 * parkings and fetch error cases.
	 */
	final void showEmptyMessage(int messageId) {
		TextView emptyList = (TextView) getActivity().findViewById(R.id.empty_list);
		emptyList.setText(messageId);
		listView.setVisibility(View.GONE);
		emptyList.setVisibility(View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Reads the token stored under the newOauthToken key and hands its access token to the
		// ApiClient.
		OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
		apiClient = new ApiClient("https://www.api-host.example/", oAuthToken.getAccessToken());
		
		return inflater.inflate(R.layout.fragment_owned_parkings, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (isNetworkAvailable()) {
			showLoading(getActivity());
			loadParkings();
		} else {
			// Without a network, no request is made and no loading indicator is shown.
			showEmptyMessage(R.string.owned_parkings_list_empty_no_internet);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new OwnedParkingListAdapter(getActivity());

		listView = (ListView) getActivity().findViewById(R.id.ownedParkingsListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Serializes the tapped row's parking with the shared Gson and puts it under the
		// gsonOwnedParking extra; position indexes adapter.roots directly.
		String gsonOwnedParking = GsonProvider.getGson().toJson(adapter.roots.get(position).getParking());

		Intent intent = new Intent(getActivity(), OwnedParkingActivity.class);
		intent.putExtra("gsonOwnedParking", gsonOwnedParking);
		
		getActivity().startActivity(intent);
	    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
