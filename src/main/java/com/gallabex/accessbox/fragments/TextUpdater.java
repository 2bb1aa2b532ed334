/*
 * Runnable that sets the fragment's sync status text to the given string.
 */
package com.gallabex.accessbox.fragments;

class TextUpdater implements Runnable {
    final BoxInfoFragment fragment;
    final String text;

    TextUpdater(BoxInfoFragment fragment, String text){
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.syncStatusText.setText(text);
    }
}
