/*
 * Builds a support-request form: the user picks an issue type from a spinner, enters email, phone
 * and description, and may choose to attach device data. SupportTypesCallback fetches the issue
 * types from the server into typeAdapter and then reveals the form. Without a network the form is
 * hidden behind a no-internet message. The preview menu item validates the form, builds a
 * SupportEntry and hands it as JSON to SupportPreviewActivity. The entry and the fetched types
 * survive recreation as JSON in the saved-instance bundle.
 */
package com.gallabex.accessbox.fragments.support;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.support.SupportPreviewActivity;
import com.gallabex.accessbox.network.requests.SupportTypesRequest;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.SupportEntry;
import com.gallabex.accessbox.models.SupportType;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.FormUtils;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.TextInputLayoutKey;

import java.util.LinkedHashMap;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

public class SupportFragment extends LoadingFragment {

    /**
     * Bundle keys under which onSaveInstanceState writes the entry and the type array as JSON, and
     * under which onCreate reads them back.
     */
    private static String entryBundleKey = "bundleSupportEntry";
    private static String typesBundleKey = "bundleSupportTypes";
    private Spinner issueSpinner;
    private TextInputLayoutKey emailInput;
    private TextInputLayoutKey phoneInput;
    private TextInputLayoutKey descriptionInput;
    private Checkable systemDataCheckbox;
    private MenuItem previewMenuItem;
    /**
     * Last fetched or restored types; package-visible so SupportTypesCallback can set them for
     * saving.
     */
    SupportType[] supportTypes;
    ArrayAdapter<SupportType> typeAdapter;
    private SupportEntry supportEntry;
    private LinearLayout fieldsLayout;

    private void showNoInternet() {
        TextView emptyListView = (TextView) getActivity().findViewById(R.id.empty_list);
        emptyListView.setText(R.string.support_empty_no_internet);
        fieldsLayout.setVisibility(View.GONE);
        emptyListView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by SupportTypesCallback once types arrive, undoing what showNoInternet hid.
     */
    final void showContent() {
        TextView emptyListView = (TextView) getActivity().findViewById(R.id.empty_list);
        fieldsLayout.setVisibility(View.VISIBLE);
        emptyListView.setVisibility(View.GONE);
    }

    /**
     * Returns null unless the view's fields pass FormUtils validation and the spinner position
     * indexes into typeAdapter. For example, with three types, positions 0 to 2 pass, while -1
     * (nothing selected) or 3 fail.
     */
    private SupportEntry buildSupportEntry() {
        SupportEntry entry = null;

        if (emailInput != null && FormUtils.isValid(getView()) && issueSpinner.getSelectedItemPosition() >= 0 && typeAdapter.getCount() > issueSpinner.getSelectedItemPosition()) {
            entry = new SupportEntry();
            SupportType selectedType = typeAdapter.getItem(issueSpinner.getSelectedItemPosition());
            entry.setSupportEntryTypeId(selectedType.getId());
            entry.setSupportEntryTypeName(selectedType.getName());
            entry.setEmail(emailInput.getText().toString());
            entry.setPhone(phoneInput.getText().toString());
            entry.setDescription(descriptionInput.getText().toString());
            // Device data goes into an insertion-ordered map, so the app version name, the SDK
            // level and then the manufacturer plus model keep that order.
            if (systemDataCheckbox.isChecked()) {
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    LinkedHashMap<String, String> deviceData = new LinkedHashMap<>();
                    deviceData.put(getString(R.string.support_app_version), pInfo.versionName);
                    deviceData.put(getString(R.string.support_os_version), String.valueOf(android.os.Build.VERSION.SDK_INT));
                    String manufacturer = android.os.Build.MANUFACTURER;
                    String model = android.os.Build.MODEL;
                    deviceData.put(getString(R.string.support_device_model), manufacturer + " " + model);

                    entry.setDeviceData(deviceData);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return entry;
    }

    private Request createSupportTypesRequest() {
        return new SupportTypesRequest(new SupportTypesCallback(this), new SupportTypesErrorListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate, so typeAdapter already exists when it is handed to the spinner.
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        issueSpinner = (Spinner) view.findViewById(R.id.issue_category);
        issueSpinner.setAdapter(typeAdapter);

        emailInput = (TextInputLayoutKey) view.findViewById(R.id.edit_text_email);
        emailInput.setKey("email");
        // The email needs a local part of letters, digits, underscore, hyphen or plus, with
        // optional dot-separated parts. After that it needs an @, a domain and a final label of at
        // least two letters.
        emailInput.setRegex("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        emailInput.setIsValidateEnabled(true);

        phoneInput = (TextInputLayoutKey) view.findViewById(R.id.phone_number);
        phoneInput.setKey("phone");
        // Accepts an optional leading plus and then at least three digits or spaces: "+12 345"
        // passes, "12" fails.
        phoneInput.setRegex("^\\+?[0-9\\s]{3,}$");
        phoneInput.setValidationErrorString(getString(R.string.support_phone_invalid));
        phoneInput.setIsValidateEnabled(true);

        descriptionInput = (TextInputLayoutKey) view.findViewById(R.id.problem);
        descriptionInput.setKey("problem");
        // The description is checked against a pattern built from a 2000 limit and reports the
        // length error string on failure.
        descriptionInput.setRegex(TextInputLayoutKey.buildMaxLengthRegex(2000));
        descriptionInput.setValidationErrorString(getString(R.string.support_description_length_error));
        descriptionInput.setIsValidateEnabled(true);

        systemDataCheckbox = (Checkable) view.findViewById(R.id.include_system_data);

        fieldsLayout = (LinearLayout) view.findViewById(R.id.layout_support);
        previewMenuItem = (MenuItem) view.findViewById(R.id.action_preview);

        // The account's email and phone prefill the form only while no entry has been built or
        // restored.
        if(supportEntry == null) {
            UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
            if(userAccount != null) {
                emailInput.setText(userAccount.getEmail());
                phoneInput.setText(userAccount.getPhone());
            }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote, so a recreated screen has its spinner types
        // before any fetch completes.
        if (savedInstanceState != null) {
            supportEntry = GsonProvider.getGson().fromJson(savedInstanceState.getString(entryBundleKey), SupportEntry.class);
            supportTypes = GsonProvider.getGson().fromJson(savedInstanceState.getString(typesBundleKey), SupportType[].class);
        }
        // Created here, before onCreateView and before the request below is queued, so both the
        // spinner and SupportTypesCallback find an adapter.
        typeAdapter = new ArrayAdapter<>(getActivity(), R.layout.fragment_support_spinner_item);
        typeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        if (supportTypes != null) {
            typeAdapter.addAll(supportTypes);
        }

        RequestQueueManager.getInstance().addToRequestQueue(createSupportTypesRequest());
        // Without this call onCreateOptionsMenu is not invoked and the preview item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_support_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_preview) {
            // The built entry is kept in the field so onSaveInstanceState saves it. An invalid
            // form gives null and nothing opens, yet the click is still reported as handled.
            supportEntry = buildSupportEntry();
            if (supportEntry != null) {
                Intent intent = new Intent(getActivity(), SupportPreviewActivity.class);
                // SupportPreviewFragment reads this extra key back and parses it with the same
                // Gson instance provider.
                intent.putExtra("supportEntry", GsonProvider.getGson().toJson(supportEntry));
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putString(entryBundleKey, GsonProvider.getGson().toJson(supportEntry));
        state.putString(typesBundleKey, GsonProvider.getGson().toJson(supportTypes));
        super.onSaveInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If isNetworkAvailable() does not hold, the form is hidden and the no-internet text is shown
        // instead of fetching.
        if (isNetworkAvailable()) {
            RequestQueueManager.getInstance().addToRequestQueue(createSupportTypesRequest());
        } else {
            showNoInternet();
        }

    }
}
