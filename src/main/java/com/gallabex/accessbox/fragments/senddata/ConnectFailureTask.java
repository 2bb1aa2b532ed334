/*
 * Shows the connect failure on the UI thread unless a response already arrived, and closes the
 * whole task when not started from the app.
 */
package com.gallabex.accessbox.fragments.senddata;

class ConnectFailureTask implements Runnable {

    final SendDataFragment fragment;

    ConnectFailureTask(SendDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!fragment.responseReceived) {
            fragment.showConnectFailure();
            if(!fragment.fromApp){
                fragment.getActivity().finishAffinity();
            }
        }
    }
}
