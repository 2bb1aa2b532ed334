/*
 * On a successful smart key creation, hides the loading state, shows a confirmation toast and
 * finishes the host activity; the returned SmartKeyRoot is not read.
 */
package com.gallabex.accessbox.fragments.invitation;

import android.widget.Toast;

import com.android.volley.Response;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;

class InvitationCallback implements Response.Listener<SmartKeyRoot> {

    final AccessInvitationFragment fragment;

    public InvitationCallback(AccessInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SmartKeyRoot smartKeyRoot) {
        fragment.hideLoading();
        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.access_invitation_sent), Toast.LENGTH_LONG).show();

        // Finishing the activity closes the invitation screen and, with it, this fragment.
        fragment.getActivity().finish();
    }
}
