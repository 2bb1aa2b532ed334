/*
 * Opens drawer row 5 from a main screen without keys and clicks each link view of the About screen
 * in turn. Each click must start a VIEW intent whose data is the page paired with that view.
 */
package com.gallabex.accessbox.fragments.about;

import android.app.Activity;
import android.content.Intent;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.MainScreenFlow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drawer row 5: each link of the About screen opens its page. */
public class AboutTest extends MainScreenFlow {

    @Test
    public void eachLinkOpensItsPage() {
        Activity a = openDrawerRow(openMainScreenWithoutKeys(), 5, DrawerContentItemActivity.class);
        // Views and pages are parallel arrays: the view at index i must open pages[i], so a new
        // link needs an entry in both arrays at the same index.
        int[] views = {R.id.facebook_icon, R.id.linkedin_icon, R.id.twitter_icon, R.id.about_site_link,
                R.id.copyright_view, R.id.parking_plus_logo};
        String[] pages = {"https://www.facebook.com/examplecompany", "https://www.linkedin.com/company/examplecompany",
                "https://twitter.com/examplecompany", "http://box.company.example",
                "http://www.company.example/terms_and_conditions_mobile", "http://www.company.example"};
        for (int i = 0; i < views.length; i++) {
            a.findViewById(views[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click and not one left over from an earlier click.
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }
}
