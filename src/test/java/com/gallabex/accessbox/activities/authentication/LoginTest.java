/*
 * Robolectric tests of LoginActivity against the BackendStub. Each test starts from a freshly
 * built login screen, fills text fields and clicks buttons. It then waits for the asynchronous
 * outcome: a started activity, a visible field error, a popup or an alert. Successful paths are
 * confirmed on both sides, in what Preferences stored and in the backend's Data, read under its
 * lock. Field errors are found by naming convention, the key followed by _field_error.
 */
package com.gallabex.accessbox.activities.authentication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallabex.accessbox.AppTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ForgotPasswordActivity;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, and the forgot-password and terms pages of the login screen. */
public class LoginTest extends AppTest {

    /**
     * Rebuilt before every test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private TextView shownError(String key) {
        // Looks up the error view by resource name; for example, key password gives id
        // password_field_error, so a new field needs a view id in that form.
        int id = login.getResources().getIdentifier(key + "_field_error", "id", login.getPackageName());
        TextView error = (TextView) login.findViewById(id);
        // Waits instead of checking once, because the error appears only after the request
        // returns.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        return error;
    }

    /** The loading dialog is up while a request is in flight. */
    private void assertLoading() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is inspected, so call this right after the click that should
        // show it.
        assertTrue(latest instanceof ProgressDialog && latest.isShowing());
    }

    private Intent started() {
        // Peeks first, so the intent is still there to be taken and returned.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logsInAndOpensMainScreen() {
        type(R.id.login_email_edittext, Data.DRIVER_EMAIL);
        type(R.id.password_edittext, Data.DRIVER_PASSWORD);
        click(R.id.login_button);

        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A successful login must also finish the login screen.
        assertTrue(login.isFinishing());
        OAuthToken token = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        synchronized (backend.data) {
            // The stored access token must be one the backend issued, mapped to 1 in its tokens.
            assertEquals(Integer.valueOf(1), backend.data.tokens.get(token.getAccessToken()));
        }
        UserAccount account = Preferences.getInstance().getObject("userAccount", UserAccount.class);
        assertEquals(Data.DRIVER_EMAIL, account.getEmail());
        assertEquals("Driver", account.getLastName());
    }

    @Test
    public void wrongPasswordShowsCredentialsErrorOnPasswordField() {
        type(R.id.login_email_edittext, Data.DRIVER_EMAIL);
        type(R.id.password_edittext, "wrong-password");
        click(R.id.login_button);

        // The credentials error appears under the password field, not the email field.
        assertEquals(login.getString(R.string.error_invalid_credentials), shownError("password").getText().toString());
        assertNull(Preferences.getInstance().getString("newOauthToken"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A second try shows the loading dialog again and gets in.
        type(R.id.password_edittext, Data.DRIVER_PASSWORD);
        click(R.id.login_button);
        assertLoading();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsNoInternetPopup() {
        // Port 1 on the local host is expected to refuse the connection, which the app reports as
        // no internet. AppTest.stopBackend clears this property again.
        System.setProperty("accessbox.api", "http://127.0.0.1:1/");
        type(R.id.login_email_edittext, Data.DRIVER_EMAIL);
        type(R.id.password_edittext, Data.DRIVER_PASSWORD);
        click(R.id.login_button);

        // The popup is looked up through the application shadow and polled for, since it appears
        // only after the request fails.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(login.getString(R.string.error_no_internet),
                ((TextView) popup.getContentView().findViewById(R.id.login_popup_text)).getText().toString());
        assertNull(Preferences.getInstance().getString("newOauthToken"));
    }

    private void register(String email, String password, String confirmation) {
        click(R.id.show_register_button);
        // Checks that the form became visible before typing into it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_form).getVisibility());
        type(R.id.first_name_edittext, "Nora");
        type(R.id.last_name_edittext, "Newman");
        type(R.id.email_edittext, email);
        type(R.id.register_password_edittext, password);
        type(R.id.confirm_password_edittext, confirmation);
        click(R.id.register_button);
    }

    @Test
    public void registersNewAccount() {
        register("nora@example.com", "nora1234", "nora1234");

        // Skips the ProgressDialog, which is itself an AlertDialog, and waits for the dialog with
        // the success message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.login_register_success_message), shadowOf(dialog).getMessage().toString());
        // After registering, the screen switches back to the login form.
        assertEquals(View.GONE, login.findViewById(R.id.register_form).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        synchronized (backend.data) {
            Data.User user = backend.data.userByEmail("nora@example.com");
            assertEquals("Nora", user.firstName);
            // The backend keeps the password exactly as typed, so it can be compared directly.
            assertEquals("nora1234", user.password);
        }
    }

    @Test
    public void registerShowsServerErrorsOnTheirFields() {
        // Three server errors come back at once: a taken email, a short password and a mismatched
        // confirmation, each shown on its own field.
        register(Data.DRIVER_EMAIL, "abc", "abd");

        assertEquals("has already been taken", shownError("email").getText().toString());
        assertEquals("is too short (minimum is 6 characters)", shownError("register_password").getText().toString());
        assertEquals("doesn't match password", shownError("confirm_password").getText().toString());
        // Fields without a server error keep their error views hidden.
        assertEquals(View.GONE, login.findViewById(R.id.first_name_field_error).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_form).getVisibility());
        synchronized (backend.data) {
            // The user count stays at 3, showing that the rejected form added no account.
            assertEquals(3, backend.data.users.size());
        }

        // Corrected, the form goes through, with the loading dialog up meanwhile.
        type(R.id.email_edittext, "nora@example.com");
        type(R.id.register_password_edittext, "nora1234");
        type(R.id.confirm_password_edittext, "nora1234");
        click(R.id.register_button);
        assertLoading();
        // This time the form hiding marks success, rather than a dialog message.
        waitFor(() -> login.findViewById(R.id.register_form).getVisibility() == View.GONE);
    }

    /** Starts the page the click asks for and checks that its web view loads the address. */
    private void opensWebPage(int button, Class<? extends BaseActivity> page, String url) {
        click(button);
        Intent intent = started();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        BaseActivity activity = Robolectric.buildActivity(page, intent).setup().get();
        // Both pages use the same web view id, terms_and_conditions_webview.
        WebView webView = (WebView) activity.findViewById(R.id.terms_and_conditions_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client's callbacks are called by hand because Robolectric's web view loads nothing.
        // They must show the loading dialog on start and hide it on finish.
        client.onPageStarted(webView, url, null);
        assertLoading();
        Dialog progress = ShadowDialog.getLatestDialog();
        client.onPageFinished(webView, url);
        assertFalse(progress.isShowing());
    }

    @Test
    public void opensForgotPasswordAndTermsPages() {
        opensWebPage(R.id.forgot_password_button, ForgotPasswordActivity.class,
                "https://www.gatekeeper.example/car_driver/password/new");
        // The register form is opened before terms_button is clicked, since this flow reaches the
        // terms page from that form.
        click(R.id.show_register_button);
        opensWebPage(R.id.terms_button, TermsAndConditionsActivity.class,
                "http://www.company.example/terms_and_conditions_mobile");
    }
}
