/*
 * Runs sign-in and sign-up from one screen. onCreate binds the fields and one shared click
 * listener, and handleClick dispatches on the clicked view's id. Logging in queues a token
 * request, and registering queues a form post. The package-visible methods are callbacks for the
 * listener classes: RegisterErrorListener calls createField and showNoInternetError, and
 * RegisterSuccessListener calls hideRegisterForm and createRegisterSuccessDialog. submitButton is
 * the only state shared across requests, and it must be set before a request is queued so that a
 * later no-internet popup has an anchor.
 */
package com.gallabex.accessbox.activities.authentication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ForgotPasswordActivity;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.util.EditTextErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

/**
 * Login and registration screen. Both forms live in one layout and only one is visible at a
 * time. Logging in fetches a token and then the account, and opens the main screen.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Server keys of the registration fields whose errors are shown under the field of the same
     * key. Server "password" errors go to "register_password" instead (see RegisterErrorListener).
     */
    final List<String> registerFieldNames = Arrays.asList("first_name", "last_name", "email", "confirm_password");

    /**
     * handleClick and hideRegisterForm always switch these two containers together, making one
     * GONE and the other VISIBLE.
     */
    private View loginForm;
    private View registerForm;
    private EditText loginEmailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText registerPasswordField;
    private EditText confirmPasswordField;

    /**
     * The button of the request in flight; the no-internet popup is shown above it.
     */
    private View submitButton;

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because every findViewById below returns null until it is.
        setContentView(R.layout.activity_login);

        loginForm = findViewById(R.id.login_form);
        registerForm = findViewById(R.id.register_form);
        loginEmailField = (EditText) findViewById(R.id.login_email_edittext);
        passwordField = (EditText) findViewById(R.id.password_edittext);
        firstNameField = (EditText) findViewById(R.id.first_name_edittext);
        lastNameField = (EditText) findViewById(R.id.last_name_edittext);
        emailField = (EditText) findViewById(R.id.email_edittext);
        registerPasswordField = (EditText) findViewById(R.id.register_password_edittext);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password_edittext);

        // Each e-mail field copies its text into the other one when it loses focus.
        loginEmailField.setOnFocusChangeListener(new LoginFocusListener(this, R.id.email_edittext));
        emailField.setOnFocusChangeListener(new LoginFocusListener(this, R.id.login_email_edittext));

        // One listener instance is attached to all six buttons, and handleClick below tells them
        // apart by view id.
        LoginClickListener clickListener = new LoginClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(clickListener);
        findViewById(R.id.forgot_password_button).setOnClickListener(clickListener);
        findViewById(R.id.show_register_button).setOnClickListener(clickListener);
        findViewById(R.id.register_button).setOnClickListener(clickListener);
        findViewById(R.id.terms_button).setOnClickListener(clickListener);
        findViewById(R.id.show_login_button).setOnClickListener(clickListener);
    }

    /**
     * Only the two submit buttons record themselves in submitButton, and they do it before their
     * request is queued, so a failure can anchor its popup to the button that started it. An id
     * that matches none of the branches does nothing.
     */
    void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.login_button) {
            submitButton = view;
            logIn();
        } else if (id == R.id.register_button) {
            submitButton = view;
            register();
        } else if (id == R.id.show_register_button) {
            // The login form is hidden before the register form is shown. The reverse switch is
            // hideRegisterForm, which is also used after a successful registration.
            loginForm.setVisibility(View.GONE);
            registerForm.setVisibility(View.VISIBLE);
        } else if (id == R.id.show_login_button) {
            hideRegisterForm();
        } else if (id == R.id.forgot_password_button) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (id == R.id.terms_button) {
            startActivity(new Intent(this, TermsAndConditionsActivity.class));
        }
    }

    /**
     * Copies text into the field with the given id.
     */
    void mirrorEditText(String text, int fieldId) {
        ((EditText) findViewById(fieldId)).setText(text);
    }

    /**
     * The error handle of the field whose ids are "<key>_edittext" and "<key>_field_error".
     */
    EditTextErrorHelper createField(String key) {
        // A new helper is built on every call. For example, RegisterErrorListener passes
        // "register_password" for server "password" errors, which resolves to
        // register_password_edittext.
        return new EditTextErrorHelper(this, key);
    }

    /**
     * Shows the no-internet message in a popup above the button that sent the request.
     */
    void showNoInternetError() {
        View popupView = getLayoutInflater().inflate(R.layout.login_popup, null);
        ((TextView) popupView.findViewById(R.id.login_popup_text)).setText(R.string.error_no_internet);

        // The final true makes the popup focusable, so it receives touches and the back key.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener is registered before showAsDropDown, so it is already in place for the
        // popup's first draw. It is given the popup, the anchor and the inflated view.
        popupView.getViewTreeObserver().addOnPreDrawListener(
                new AnchorPreDrawListener(this, popupWindow, submitButton, popupView));
        // The popup anchors below submitButton, which handleClick set just before queueing the
        // request that failed.
        popupWindow.showAsDropDown(submitButton);
    }

    void hideRegisterForm() {
        registerForm.setVisibility(View.GONE);
        loginForm.setVisibility(View.VISIBLE);
    }

    /**
     * A fresh dialog is built on each call. Its OK button has a null listener, so tapping it only
     * dismisses the dialog.
     */
    Dialog createRegisterSuccessDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.login_register_success_title)
                .setMessage(R.string.login_register_success_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Fetches the account of the driver who owns the new token. The loading dialog shown by
     * logIn stays up until this request ends.
     */
    void updateCarDriver(String token) {
        // The token is passed in explicitly. Success goes to LoginUserAccountListener, and failure
        // goes to the same LoginCredentialsErrorListener class that the token request uses.
        RequestQueueManager.getInstance().addToRequestQueue(new AuthorizedJsonRequest(this,
                Request.Method.GET, ApiUrls.accountUrl(), new LoginUserAccountListener(this),
                new LoginCredentialsErrorListener(this), token));
    }

    void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen from the back stack, so Back from the main screen does not
        // return to login.
        finish();
    }

    /**
     * Sends a password grant as JSON, for example
     * {"grant_type":"password","email":...,"password":...}. The fields are sent exactly as typed,
     * empty text included, because nothing validates them here. The token reply goes to
     * LoginTokenListener.
     */
    private void logIn() {
        JSONObject body = new JSONObject();
        try {
            body.put("grant_type", "password");
            body.put("email", loginEmailField.getText().toString());
            body.put("password", passwordField.getText().toString());
        } catch (JSONException e) {
            // Only a null key or a non-finite number makes put throw.
        }

        // The loading dialog is shown before the request is queued, so any listener that runs can
        // hide it.
        showLoading(this);
        RequestQueueManager.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST,
                ApiUrls.tokenUrl(), body, new LoginTokenListener(this), new LoginCredentialsErrorListener(this)));
    }

    /**
     * Sends the registration form without a token. Success only needs the status code, which is
     * what the request delivers.
     */
    private void register() {
        JSONObject carDriver = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            carDriver.put("first_name", firstNameField.getText().toString());
            carDriver.put("last_name", lastNameField.getText().toString());
            carDriver.put("email", emailField.getText().toString());
            carDriver.put("password", registerPasswordField.getText().toString());
            carDriver.put("confirm_password", confirmPasswordField.getText().toString());
            // The driver fields are nested under one root key, {"api_car_driver_fo_user": {...}},
            // which is the same key UserAccountRoot reads back.
            body.put("api_car_driver_fo_user", carDriver);
        } catch (JSONException e) {
            // Only a null key or a non-finite number makes put throw.
        }

        showLoading(this);
        // An anonymous subclass replaces JSON parsing: the response body is ignored, and the
        // delivered value is the HTTP status code.
        RequestQueueManager.getInstance().addToRequestQueue(new JsonRequest<Integer>(Request.Method.POST,
                ApiUrls.registerUrl(), body.toString(), new RegisterSuccessListener(this), new RegisterErrorListener(this)) {
            @Override
            protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
                // Volley only reaches this method for 2xx statuses. Other statuses take the error
                // path to RegisterErrorListener. For example, a 200 reply delivers the Integer 200
                // to RegisterSuccessListener.
                return Response.success(response.statusCode, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }
}
