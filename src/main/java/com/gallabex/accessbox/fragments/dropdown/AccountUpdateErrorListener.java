package com.gallabex.accessbox.fragments.dropdown;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AccountUpdateErrorListener implements Response.ErrorListener {
    final AccountEditFragment fragment;

    AccountUpdateErrorListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides loading and shows the error's toString() in a short toast, without parsing any server
     * body. As on success, nothing is done once the screen is gone.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        fragment.hideLoading();
        Toast.makeText(fragment.getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
    }
}
