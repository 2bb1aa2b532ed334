/*
 * Hosts the access-invitation screen inside the shared content layout. When the base class asks
 * for the first fragment, it sets the toolbar title and supplies a fresh invitation fragment.
 */
package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.invitation.AccessInvitationFragment;

public class AccessInvitationActivity extends ContentActivity {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.access_invitation_activity));
        return new AccessInvitationFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_access_invitation);
    }
}
