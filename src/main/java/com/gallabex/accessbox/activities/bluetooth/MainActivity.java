/*
 * Main screen of the app. If the application does not require a sabox update, it loads widget
 * device keys, finds the navigation drawer, sets up the toolbar, and fills a tabbed pager with
 * access-point pages. Drawer selections open DrawerContentItemActivity with the drawer position as
 * its index. Activity results are passed on to the support fragments. Back either leaves for the
 * home screen or closes the drawer.
 */
package com.gallabex.accessbox.activities.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.adapters.AccessPointsPagerAdapter;
import com.gallabex.accessbox.fragments.NavigationDrawerCallbacks;
import com.gallabex.accessbox.fragments.NavigationDrawerFragment;

import java.util.List;

public class MainActivity
        extends BaseActivity
        implements NavigationDrawerCallbacks {

    /**
     * Stays null when an update is required, because onCreate skips the lookup. onBackPressed
     * checks for null before using it.
     */
    private NavigationDrawerFragment drawerFragment;

    /**
     * Starts false, so onBackPressed takes the home-screen branch unless this flag is set to true.
     */
    private Boolean drawerEnabled = false;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_screen);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Needs drawerFragment to be assigned already, which is why onCreate looks the
            // fragment up before calling setupToolbar.
            drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The drawer position is sent unchanged as the index DrawerContentItemActivity switches
        // on. Position 2, for example, opens the owned parkings screen, and 6 logs out.
        openDrawerItem(position, false);
    }

    public void openDrawerItem(int actionId, boolean isOwner) {
        Intent openDrawerContentIntent = new Intent(this, DrawerContentItemActivity.class);
        // The key must match the one DrawerContentItemActivity reads with getIntExtra.
        openDrawerContentIntent.putExtra("fragment_index", actionId);
        startActivityWithTransition(openDrawerContentIntent, false,
                R.anim.slide_animation_in,
                R.anim.slide_animation_out);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_main);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only fragments of the support manager, such as the pager's pages, receive the result.
        // The drawer fragment comes from the framework manager and is not included.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starting the home screen puts the app in the background and leaves this activity on its
        // task instead of finishing it.
        if (!drawerEnabled) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else if (drawerFragment != null) {
            // With the drawer enabled, back only closes the drawer.
            drawerFragment.closeDrawer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The title is set before the update check, so it appears even when the rest of the setup
        // is skipped.
        setToolbarTitle(getString(R.string.title_activity_device_scan));
        AccessBoxApplication application = (AccessBoxApplication) getApplication();
        // When an update is required, only the layout and title are shown. Widget keys are not
        // loaded, and the drawer, toolbar and pager stay unset.
        boolean needsSaboxUpdate = application.requiresSaboxUpdate();
        if (!needsSaboxUpdate) {
            AccessBoxApplication.initDeviceKeysForWidget();
            // Read from the framework fragment manager, because the drawer is a framework
            // fragment, unlike the pager's support fragments.
            drawerFragment =
                    (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

            // Must follow the drawer lookup above, since setupToolbar calls drawerFragment.setUp.
            setupToolbar();
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            // The adapter and the result forwarding both use the same support fragment manager.
            AccessPointsPagerAdapter adapter = new AccessPointsPagerAdapter(getSupportFragmentManager(), this);
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
