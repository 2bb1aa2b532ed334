/*
 * Counts nested loading calls so one progress dialog covers them all: the first showLoading opens
 * it, and only the hideLoading that brings the count back to zero dismisses it.
 */
package com.gallabex.accessbox.fragments.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;

/**
 * Base v4 loading fragment that shows a progress dialog while loading.
 */
public class LoadingFragment extends Fragment {

    private int loadingCount = 0;
    private ProgressDialog progressDialog;

    public void hideLoading() {
        loadingCount--;
        // Example: two showLoading calls then one hideLoading leave the count at 1, so the dialog
        // stays open.
        if (loadingCount == 0 && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isNetworkAvailable() {
        return (((BaseActivity) getActivity()).isNetworkAvailable());
    }

    public void showLoading(Context context) {
        loadingCount++;
        if (loadingCount == 1) {
            progressDialog = ProgressDialog.show(context, getString(R.string.loading_title), getString(R.string.Loading), true);
        }
    }
}
