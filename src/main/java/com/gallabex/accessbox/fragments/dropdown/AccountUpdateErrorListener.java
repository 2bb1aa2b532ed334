package com.gallabex.accessbox.fragments.dropdown;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.w;

class AccountUpdateErrorListener implements w {
    final AccountEditFragment fragment;

    AccountUpdateErrorListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides loading and shows the error's toString() in a short toast (0 is Toast.LENGTH_SHORT),
     * without parsing any server body.
     */
    @Override
    public void a(ac error) {
        fragment.hideLoading();
        Toast.makeText(fragment.h(), error.toString(), 0).show();
    }
}
