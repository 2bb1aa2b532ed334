/*
 * Drawer fragment that lists seven fixed menu entries and shows the logged-in user's name, email
 * and photo. The host activity must implement NavigationDrawerCallbacks and must call setUp with
 * its DrawerLayout and Toolbar before the drawer toggle is used. selectItem marks a row checked
 * and informs the activity while it is attached, and the selected position survives recreation
 * through the saved instance state.
 */
package com.gallabex.accessbox.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.data.IdNamePair;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

/**
 * Fragment for the navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Drawer toggle helper.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Convenience reference to the main drawer layout.
     */
    private DrawerLayout drawerLayout;

    /**
     * The list view inside.
     */
    private ListView drawerList;

    /**
     * The currently selected navigation drawer position.
     */
    private int selectedPosition = 0;

    /**
     * Activity notified when a drawer item is selected.
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * The toolbar passed in {@link #setUp(DrawerLayout, Toolbar)}.
     */
    private Toolbar toolbar;

    /**
     * Views showing the logged in user.
     */
    private ImageView userImageView;
    private TextView emailTextView, nameTextView;

    /*
    * Loads the currently logged in user info.
    * */
    private void loadUserInfo() {
        // Requires a UserAccount stored under userAccount; first and last names are joined with
        // one space, so "A" and "B" give "A B".
        UserAccount userAccount = Preferences.getInstance().getObject(
                "userAccount", UserAccount.class);
        String fullName = userAccount.getFirstName() + " " + userAccount.getLastName();
        String imageUrl = userAccount.getImageUrl();
        nameTextView.setText(fullName);
        emailTextView.setText(userAccount.getEmail());

        // The photo is loaded only for a non-empty URL; otherwise the image view keeps its current
        // content.
        if (imageUrl != null && !imageUrl.equals("")) {
            // Picasso loads the image asynchronously and passes it through CircleTransform before
            // it is shown.
            Picasso.with(getActivity()).load(imageUrl).transform(new CircleTransform()).into(userImageView);
        }
    }

    /**
     * Updates the checked row first, then notifies the activity; after onDetach, callbacks is null
     * and only the row changes.
     */
    final void selectItem(int position) {
        setSelectedPosition(position);
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Rebuilds the options menu and resyncs the toggle icon; drawerToggle exists only after setUp.
     */
    final void onDrawerClosed() {
        getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
        drawerToggle.syncState();
    }

    /**
     * Same steps as onDrawerClosed, for the opened state.
     */
    final void onDrawerOpened() {
        getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
        drawerToggle.syncState();
    }

    /**
     * Closes the navigation drawer.
     */
    public void closeDrawer() {
        // Does nothing until setUp has supplied a drawer layout.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Setter for the selected navigation drawer item.
     *
     * @param position   position (index) of the drawer.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // drawerList exists only after onCreateView; before that only the position is kept, and
        // onCreateView applies it.
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
    }

    /**
     * Users of this fragment must call this method to set up the
     * navigation drawer interactions.
     *
     * @param drawerLayout   The DrawerLayout containing this
     *                       fragment's UI.
     *
     * @param toolbar        The toolbar the drawer toggle is attached to.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;

        drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout, toolbar, 0, 0);
        drawerToggle.setDrawerIndicatorEnabled(true);

        // Registered as the drawer listener so the toggle tracks drawer slides; syncState then
        // matches the toolbar icon to the drawer's current state.
        this.drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment take part in the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting in onAttach fails at once with a clear message if the host activity lacks the
        // callback interface.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs drawerToggle, which only setUp creates.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, restores the position saved by onSaveInstanceState; on first creation it
        // stays 0, the first entry.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        drawerList = (ListView) view.findViewById(R.id.list_view);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        // Entry order fixes each item's position, from 0 for my account to 6 for logout;
        // selectedPosition and the saved state refer to these indices.
        drawerList.setAdapter(new DrawerItemAdapter(this, getActivity(), 0, Arrays.asList(
                new IdNamePair(R.drawable.drawer_my_account_icon, getString(R.string.drawer_my_account)),
                new IdNamePair(R.drawable.drawer_smart_keys_icon, getString(R.string.drawer_my_smart_keys)),
                new IdNamePair(R.drawable.drawer_access_points_icon, getString(R.string.drawer_my_access_points)),
                new IdNamePair(R.drawable.drawer_widget_settings_icon, getString(R.string.drawer_widget_settings)),
                new IdNamePair(R.drawable.drawer_help_icon, getString(R.string.drawer_help_and_support)),
                new IdNamePair(R.drawable.drawer_info_icon, getString(R.string.drawer_about)),
                new IdNamePair(R.drawable.drawer_logout_icon, getString(R.string.drawer_logout))
        )));
        // Applies a position set before the view existed or restored from the saved state.
        drawerList.setItemChecked(selectedPosition, true);

        userImageView = (ImageView) view.findViewById(R.id.navigation_drawer_user_image_view);
        emailTextView = (TextView) view.findViewById(R.id.navigation_drawer_email_text_view);
        nameTextView = (TextView) view.findViewById(R.id.navigation_drawer_name_text_view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops notifying a detached activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on each start, so the header shows the account as stored at that time.
        loadUserInfo();
    }

}
