package com.gallabex.accessbox.fragments.support;

import com.a.a.x;
import com.gallabex.accessbox.models.SupportType;

/**
 * Replaces the spinner's types with the server list and keeps the array so it is saved with the
 * state. It then reveals the form.
 */
class SupportTypesCallback implements x<SupportType[]> {

    final SupportFragment fragment;

    SupportTypesCallback(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(SupportType[] parkedUserNotifications) {
        fragment.typeAdapter.clear();
        fragment.typeAdapter.addAll(parkedUserNotifications);
        fragment.typeAdapter.notifyDataSetChanged();
        fragment.supportTypes = parkedUserNotifications;
        fragment.showContent();
    }
}
