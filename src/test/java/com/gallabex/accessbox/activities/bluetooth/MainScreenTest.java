/*
 * Checks the main screen after sign-in. Its tab layout holds exactly the in-range page and the
 * all-access-points page, selecting a tab moves the pager, and the drawer header shows the
 * signed-in account. The second test clicks each drawer row in turn and follows the intent it
 * starts into DrawerContentItemActivity. That activity picks its fragment and toolbar title from
 * the "fragment_index" extra. Row positions, the screens array and the titles array must stay in
 * the same order for the loop to match them.
 */
package com.gallabex.accessbox.activities.bluetooth;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.AppTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.fragments.OwnedParkingsFragment;
import com.gallabex.accessbox.fragments.about.AboutFragment;
import com.gallabex.accessbox.fragments.dropdown.AccountEditFragment;
import com.gallabex.accessbox.fragments.requests.InRangeFragment;
import com.gallabex.accessbox.fragments.requests.ParkingsFragment;
import com.gallabex.accessbox.fragments.smartkeys.SmartKeysFragment;
import com.gallabex.accessbox.fragments.support.SupportFragment;
import com.gallabex.accessbox.fragments.widgetsettings.WidgetSettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's two tabs and its navigation drawer. */
public class MainScreenTest extends AppTest {

    @Test
    public void showsTabsAndDrawerHeader() {
        // Signing in before the activity is built gives MainActivity an account whose name and
        // email the drawer header shows.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("In Range", tabs.getTabAt(0).getText().toString());
        assertEquals("All Access Points", tabs.getTabAt(1).getText().toString());
        List<Class<?>> pages = new ArrayList<>();
        // Pages are collected by class because the order of the fragment manager's list is not
        // checked, only which pages exist.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            pages.add(page.getClass());
        }
        assertTrue(pages.contains(InRangeFragment.class) && pages.contains(ParkingsFragment.class));
        // Selecting the second tab must move the pager to index 1, which shows the tabs and the
        // pager are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // The header must show the exact name and email of the account signed in above.
        assertEquals("Dana Driver", ((TextView) main.findViewById(R.id.navigation_drawer_name_text_view)).getText().toString());
        assertEquals("driver@example.com", ((TextView) main.findViewById(R.id.navigation_drawer_email_text_view)).getText().toString());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.list_view);
        // The adapter holds seven rows, but the loop below visits only the first six, one for each
        // entry of screens and titles.
        assertEquals(7, rows.getAdapter().getCount());
        Class<?>[] screens = {AccountEditFragment.class, SmartKeysFragment.class, OwnedParkingsFragment.class,
                WidgetSettingsFragment.class, SupportFragment.class, AboutFragment.class};
        int[] titles = {R.string.drawer_my_account, R.string.drawer_my_smart_keys, R.string.drawer_my_access_points,
                R.string.drawer_widget_settings, R.string.drawer_help_and_support, R.string.drawer_about};

        for (int row = 0; row < screens.length; row++) {
            // The click passes no view, and uses the row index as both position and id, which is
            // all the drawer's click handler receives.
            rows.performItemClick(null, row, row);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DrawerContentItemActivity.class.getName(), intent.getComponent().getClassName());
            // The row index travels as "fragment_index". The default of -1 makes a missing extra
            // fail the check instead of matching row 0.
            assertEquals(row, intent.getIntExtra("fragment_index", -1));

            // Building the drawer screen from the captured intent alone shows that the extra is
            // enough to choose its fragment.
            DrawerContentItemActivity screen = Robolectric.buildActivity(DrawerContentItemActivity.class, intent).setup().get();
            assertEquals(screens[row], screen.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
            // The toolbar shows the drawer title in upper case, for example the about entry's
            // string uppercased.
            assertEquals(main.getString(titles[row]).toUpperCase(),
                    ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        }
    }
}
