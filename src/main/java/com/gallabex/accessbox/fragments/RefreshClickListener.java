/*
 * Click handler that asks the fragment to try syncing again through trySync.
 */
package com.gallabex.accessbox.fragments;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final BoxInfoFragment fragment;

    RefreshClickListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.trySync();
    }
}
