package com.gallabex.accessbox.fragments.senddata;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.AccessCommand;

class AccessCommandListener implements x<AccessCommand> {
    final SendDataFragment fragment;
    final Boolean finishAfter;

    AccessCommandListener(SendDataFragment sendDataFragment, Boolean finishAfter) {
        this.fragment = sendDataFragment;
        this.finishAfter = finishAfter;
    }

    @Override
    public void a(AccessCommand response) {
        // Only the sent copy gets the prefix; updateSmartKey stores the raw value. Example: "ABC"
        // is sent as "10ABC".
        fragment.accessCommand = "10" + response.getAccessCommand();
        if (finishAfter) {
            fragment.updateSmartKey(response);
        }
        // Connects right away with the fetched command.
        fragment.attemptConnection();
    }
}
