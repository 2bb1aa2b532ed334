/*
 * Common base for the app's activities. It runs the application's settings check on create and
 * resume, and sends an analytics screen view named by the subclass. It also offers a nested
 * loading dialog, a one-time upgrade dialog whose buttons lead to app exit, fragment replacement
 * in a container, toolbar titles and transitions.
 */
package com.gallabex.accessbox.activities.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.util.FragmentHost;
import com.gallabex.accessbox.util.Preferences;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Its fragment manager is the one showFragmentWithTag uses for every transaction.
     */
    protected final FragmentHost navigator = new FragmentHost(this);

    private boolean upgradeDialogEnabled = true;

    private ProgressDialog progressDialog;
    /**
     * Nesting count of loading requests. For example, two showLoading calls followed by one
     * hideLoading leave the count at 1, so the dialog stays open until the second hideLoading.
     */
    private int loadingCount;
    private AlertDialog upgradeDialog;

    private Tracker analyticsTracker;

    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        AccessBoxApplication application = (AccessBoxApplication) getApplication();
        analyticsTracker = application.getTracker();
        // The tracker is stored before the check runs, so trackScreen in onResume can use it.
        application.checkSettingsAndNavigate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((AccessBoxApplication) getApplication()).checkSettingsAndNavigate(this);

        trackScreen();
    }

    public void showLoading(Context context) {
        loadingCount++;

        // Only the transition from zero to one opens a dialog. Later calls just raise the count.
        if (loadingCount == 1) {
            progressDialog = ProgressDialog.show(context, getString(R.string.loading_title), getString(R.string.Loading), true);
        }
    }

    public void hideLoading() {
        loadingCount--;

        // The dialog is dismissed only when the count falls back to zero.
        if (loadingCount == 0) {
            progressDialog.dismiss();
        }

    }

    protected void trackScreen() {

        // Each screen view is reported under the subclass's getScreenName.
        analyticsTracker.setScreenName(getScreenName());
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void startActivityWithTransition(Intent intent, boolean shouldFinish, int enterAnimation, int exitAnimation) {
        startActivity(intent);

        if (shouldFinish) {
            finish();
        }
        // Applies the given enter and exit animations to the switch started above, whether or not
        // this activity is finishing.
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports true while a network is still connecting, not only once it is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // MainActivity and LoginActivity keep the default back animation. Every other screen uses
        // the custom back pair.
        if (!(this instanceof MainActivity) && !(this instanceof LoginActivity)) {
            overridePendingTransition(R.anim.back_pressed_in, R.anim.back_pressed_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves like the back button. The super result is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showUpgradeDialog() {
        if (upgradeDialogEnabled) {
            // Built once and reused, so repeated calls show the same dialog instead of stacking
            // new ones.
            if (upgradeDialog == null) {
                upgradeDialog = createUpgradeDialog(
                        this, R.string.upgrade_dialog_msg,
                        R.string.upgrade_dialog_title,
                        R.string.upgrade_dialog_ok,
                        R.string.upgrade_dialog_close,
                        new UpgradeDialogListener(this),
                        new ExitDialogListener(this));
            }

            upgradeDialog.show();
        }
    }

    private AlertDialog createUpgradeDialog(
            Context context,
            int messageId,
            int titleId,
            int buttonTextId,
            int buttonCloseId,
            DialogInterface.OnClickListener positiveButtonListener,
            DialogInterface.OnClickListener negativeButtonListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(messageId)
                .setTitle(titleId)
                .setPositiveButton(buttonTextId, positiveButtonListener)
                .setNegativeButton(buttonCloseId, negativeButtonListener);

        AlertDialog alertDialog = builder.create();

        // With both flags off, neither a touch outside nor the back key closes the dialog. The
        // user must press one of its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        return alertDialog;

    }

    public void setUpgradeDialogEnabled(boolean enabled) {
        upgradeDialogEnabled = enabled;
    }

    public void hideUpgradeDialog() {
        if (upgradeDialog != null)
            upgradeDialog.dismiss();
    }

    /**
     * Finishes this activity and every activity below it with the same affinity, then ends the
     * process.
     */
    void finishApp() {
        finishAffinity();

        System.exit(0);
    }

    public void showFragment(Fragment fragment, int fragmentContainer, boolean animated, boolean addToBackstack) {
        showFragmentWithTag(fragment, fragmentContainer, animated, addToBackstack, null);
    }

    public void showFragmentWithTag(Fragment fragment, int fragmentContainer, boolean animated, boolean addToBackstack, String tag) {
        FragmentTransaction fragmentTransaction = navigator.getFragmentManager().beginTransaction();

        if (animated) {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out);
        }

        // Replace removes any fragment already in the container before adding this one under the
        // tag, which may be null.
        fragmentTransaction.replace(fragmentContainer, fragment, tag);

        if (addToBackstack) {
            // The entry takes the same tag as its name. Popping it brings back what the container
            // held before.
            fragmentTransaction.addToBackStack(tag);

        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Every time any screen stops, "from_widget" is reset to the string "false".
        Preferences.getInstance().putString("from_widget", "false");
    }

    public void setToolbarTitle(String title) {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The title must be non-null. It is shown in upper case in the layout's toolbar_title
        // view, which must exist in the current content view.
        title = title.toUpperCase();
        toolbarTitle.setText(title);
    }
}
