/*
 * Shows the requests for one owned parking and lets the user approve or deny each one. The parking
 * arrives as JSON in an intent extra and is parsed in onActivityCreated. Its id is then used by
 * loadRequests, which onStart calls, so the lifecycle order (onActivityCreated before onStart)
 * matters. Each network call shows loading when it is built. The listener classes in this package
 * hide the loading, fill the adapter or empty view, and reload after an answer.
 */
package com.gallabex.accessbox.fragments.requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.adapters.RequestActionListener;
import com.gallabex.accessbox.adapters.RequestListAdapter;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.RequestRoot;
import com.gallabex.accessbox.network.requests.RequestsRequest;
import com.gallabex.accessbox.network.requests.SmartKeyActivationRequest;

import ro.gallabex.accessbox.sdk.models.OwnedParking;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

public class RequestsFragment extends LoadingFragment implements RequestActionListener {
    /**
     * Package-visible so RequestsSuccessListener can fill its list directly.
     */
    RequestListAdapter requestsAdapter;
    private OwnedParking ownedParking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requests, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list every time onStart() runs.
        loadRequests();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is passed as the RequestActionListener, so approve or deny on a row ends up
        // in onApprove or onDeny here.
        requestsAdapter = new RequestListAdapter(getActivity(), this);
        ((ListView) getActivity().findViewById(R.id.requests_list)).setAdapter(requestsAdapter);

        // The "gsonOwnedParking" extra must hold the parking JSON; ownedParking must be set before
        // loadRequests reads its id.
        String ownedParkingJson = (String) getActivity().getIntent().getExtras().get("gsonOwnedParking");
        ownedParking = GsonProvider.getGson().fromJson(ownedParkingJson, OwnedParking.class);
    }

    final void hideEmptyView() {
        TextView emptyTextView = (TextView) getActivity().findViewById(R.id.empty_list);
        emptyTextView.setVisibility(View.GONE);
    }

    private Request createAnswerRequest(int requestId, boolean approve) {
        // Loading is shown as a side effect of building the request, so it is visible before
        // queuing. Success reloads the list, and failure toasts any server errors.
        showLoading(getActivity());
        return new SmartKeyActivationRequest(requestId, approve,
                new RequestRootSuccessListener(this), new RequestsErrorToastListener(this));
    }

    final void loadRequests() {
        // Runs on each start and after each successful answer.
        RequestQueueManager.getInstance().addToRequestQueue(createRequestsRequest(ownedParking.getId()));
    }

    @Override
    public void onApprove(RequestRoot requestRoot) {
        sendAnswer(requestRoot, true);
    }

    @Override
    public void onDeny(RequestRoot requestRoot) {
        sendAnswer(requestRoot, false);
    }

    private void sendAnswer(RequestRoot requestRoot, boolean approve) {
        // Sends the id of the inner request, not the RequestRoot wrapper.
        RequestQueueManager.getInstance().addToRequestQueue(createAnswerRequest(requestRoot.getRequest().getId(), approve));
    }

    private Request createRequestsRequest(int id) {
        // Success refills the adapter, while errors only hide loading.
        showLoading(getActivity());
        return new RequestsRequest(id, new RequestsSuccessListener(this), new RequestsErrorListener(this));
    }

    /**
     * Used when the server returns zero requests; hideEmptyView undoes it.
     */
    final void showEmptyView() {
        TextView emptyTextView = (TextView) getActivity().findViewById(R.id.empty_list);
        emptyTextView.setText(R.string.requests_list_empty);
        emptyTextView.setVisibility(View.VISIBLE);
    }
}
