/*
 * Handles a failed smart-keys fetch by logging the user out through the fragment's activity when
 * authentication failed. With any other error the list shown before the fetch stays on screen.
 */
package com.gallabex.accessbox.fragments.smartkeys;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.AccessBoxApplication;

class SmartKeysErrorListener implements Response.ErrorListener {

    final SmartKeysFragment fragment;

    SmartKeysErrorListener(SmartKeysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Only this error type is passed on to the application; others are ignored
        if (volleyError instanceof AuthFailureError) {
            AccessBoxApplication.logout(fragment.getActivity());
        }
    }
}
