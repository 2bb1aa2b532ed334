/*
 * Callback for approving or denying an access request shown in a list row.
 */
package com.gallabex.accessbox.adapters;

import com.gallabex.accessbox.models.RequestRoot;

public interface RequestActionListener {

    void onApprove(RequestRoot root);

    void onDeny(RequestRoot root);
}
