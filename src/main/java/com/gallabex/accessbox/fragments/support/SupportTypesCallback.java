/*
 * Replaces the spinner's issue types with the fetched array and stores it on the fragment so
 * onSaveInstanceState can save it. It then reveals the form in place of any no-internet message.
 */
package com.gallabex.accessbox.fragments.support;

import com.android.volley.Response;
import com.gallabex.accessbox.models.SupportType;

class SupportTypesCallback implements Response.Listener<SupportType[]> {

    final SupportFragment fragment;

    SupportTypesCallback(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SupportType[] supportTypes) {
        fragment.typeAdapter.clear();
        fragment.typeAdapter.addAll(supportTypes);
        fragment.typeAdapter.notifyDataSetChanged();
        fragment.supportTypes = supportTypes;
        fragment.showContent();
    }
}
