/*
 * Shows the user account stored in Preferences under userAccount and lets the user edit and save
 * it. The toolbar edit button enables the fields and shows Save and Cancel. Cancel reloads the
 * stored values and disables the fields again, and Save validates the inputs before sending a PUT
 * to the account URL. The success listener stores the returned account and goes back, and the
 * error listener shows the error. onResume switches between the form and a no-internet message,
 * and relies on editButton, which is only found in onActivityCreated after the view is built.
 */
package com.gallabex.accessbox.fragments.dropdown;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.SEditText;
import com.gallabex.accessbox.views.STextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

public class AccountEditFragment extends LoadingFragment implements View.OnClickListener{
	private STextView birthdateView;
	private STextView firstNameErrorView;
	private STextView lastNameErrorView;
	private STextView phoneErrorView;
	private ImageButton editButton;
	private LinearLayout accountLayout;
	private SEditText firstNameField;
	private SEditText lastNameField;
	private SEditText emailField;
	private SEditText phoneField;
	private Spinner genderSpinner;
	private CheckBox newsletterCheckBox;
	private SButton saveButton;
	private SButton cancelButton;
	/**
	 * Views toggled together by setFieldsEnabled; the list is filled in onCreateView and includes
	 * the email field.
	 */
	private ArrayList<View> editableViews = new ArrayList<View>();
	/**
	 * Same yyyy-MM-dd pattern that BirthdateListener uses, so a stored date and a newly picked one
	 * look alike and both are sent exactly as shown.
	 */
	private String	dateFormatPattern = "yyyy-MM-dd";
	private SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());

	/**
	 * Reloads from Preferences instead of keeping the edited text, so unsaved changes are dropped.
	 */
	private void cancelEditing() {
		saveButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		editButton.setVisibility(View.VISIBLE);
		populateFields();
		setFieldsEnabled(false);
	}

	/**
	 * When validation fails, nothing is sent and no loading is shown; the error labels set by
	 * validateFields tell the user why.
	 */
	private void saveAccount() {
		if(validateFields()) {
			JSONObject requestBody = buildRequestBody();
			showLoading(getActivity());
			RequestQueueManager.getInstance().getRequestQueue().add(new AccountUpdateRequest(this, Request.Method.PUT, ApiUrls.accountUrl(), requestBody, buildSuccessListener(), buildErrorListener()));
		}
	}
	private Response.ErrorListener buildErrorListener() {
		return new AccountUpdateErrorListener(this);
	}
	private Response.Listener<JSONObject> buildSuccessListener() {
		return new AccountUpdateSuccessListener(this);
	}
	/**
	 * Every check runs rather than stopping at the first failure, so all invalid fields show their
	 * errors at once. Names have to be non-empty and under 50 characters (49 passes, 50 fails).
	 * The phone has to pass PhoneNumberUtils.isGlobalPhoneNumber and be 3 to 20 characters long.
	 */
	private Boolean validateFields() {
		Boolean valid = true;
		if(firstNameField.getText().toString().isEmpty() || firstNameField.getText().toString() == null || firstNameField.getText().toString().length()>=50) {
			firstNameErrorView.setText(getString(R.string.not_a_valid_first_name));
			firstNameErrorView.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			firstNameErrorView.setVisibility(View.GONE);
		}
		if(lastNameField.getText().toString().isEmpty() || lastNameField.getText().toString() == null || lastNameField.getText().toString().length()>=50) {
			lastNameErrorView.setText(getString(R.string.not_a_valid_last_name));
			lastNameErrorView.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			lastNameErrorView.setVisibility(View.GONE);
		}
		if((phoneField.getText().toString().isEmpty() || phoneField.getText().toString() == null || !PhoneNumberUtils.isGlobalPhoneNumber(phoneField.getText().toString()) || phoneField.getText().toString().length()<3 || phoneField.getText().toString().length()>20)) {
			phoneErrorView.setText(getString(R.string.not_a_valid_phone_number));
			phoneErrorView.setVisibility(View.VISIBLE);
			valid = false;
		} else {
			phoneErrorView.setVisibility(View.GONE);
		}
		return valid;

	}

	/**
	 * The user object is wrapped under the key api_car_driver_fo_user, and the email is never
	 * sent. A JSONException is only printed, and whatever was put before it is still returned.
	 */
	private JSONObject buildRequestBody() {
		JSONObject userFo = new JSONObject();
		JSONObject root = new JSONObject();
		try {
			userFo.put("first_name", firstNameField.getText().toString());
			userFo.put("last_name", lastNameField.getText().toString());
			userFo.put("phone", phoneField.getText().toString());
			userFo.put("newsletter", newsletterCheckBox.isChecked());
			// The placeholder text means no birthdate was chosen, so the key is left out.
			if(!birthdateView.getText().toString().equals(getString(R.string.select_your_birthdate))) {
				userFo.put("birthdate",birthdateView.getText().toString());
			}
			// Gender is sent only when the selection is not the literal entry Gender.
			if(!genderSpinner.getSelectedItem().toString().equals("Gender")) {
				userFo.put("gender",genderSpinner.getSelectedItem().toString());
			}
			root.put("api_car_driver_fo_user",userFo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root;
	}

	private void showNoInternet(){
		// The empty-list view is looked up on the activity, not in this fragment's root.
		TextView emptyView = (TextView) getActivity().findViewById(R.id.empty_list);
		emptyView.setText(R.string.account_empty_no_internet);
		accountLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.INVISIBLE);

	}
	private void showAccountContent() {
		TextView emptyView = (TextView) getActivity().findViewById(R.id.empty_list);
		accountLayout.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
	}

	/**
	 * A case-insensitive search that returns 0 when nothing matches, so an unknown stored gender
	 * selects the first entry.
	 */
	private static int indexOfIgnoreCase(String[] array, String value) {
		for (int i =0;i<array.length;i++){
			if (array[i].equalsIgnoreCase(value)){
				return i;
			}
		}
		return 0;
	}
	private ArrayAdapter<String> createGenderAdapter(int id, String[] genders) {
		ArrayAdapter<String> adapter = new HiddenFirstAdapter(this, getActivity(), id, genders);
		return adapter;
	}

	private void populateFields() {
		UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
		firstNameField.setText(userAccount.getFirstName());
		lastNameField.setText(userAccount.getLastName());
		emailField.setText(userAccount.getEmail());
		// A phone or gender stored as the text null is treated like a missing value, leaving the
		// field empty or the spinner on its first entry.
		if(userAccount.getPhone() != null && !userAccount.getPhone().trim().equals("null")) {
			phoneField.setText(userAccount.getPhone());
		} else {
			phoneField.setText("");
		}
		// A missing birthdate shows the select_your_birthdate placeholder, which buildRequestBody
		// later recognises and leaves out.
		if(userAccount.getBirthdate() == null) {
			birthdateView.setText(getString(R.string.select_your_birthdate));
		} else {
			birthdateView.setText(dateFormat.format(userAccount.getBirthdate()));
		}
		if(userAccount.getGender() != null && !userAccount.getGender().trim().equals("null")) {
			genderSpinner.setSelection(indexOfIgnoreCase(getResources().getStringArray(R.array.genders), userAccount.getGender()));
		} else {
			// No stored gender: the unsaved choice is reset to the "Gender" entry.
			genderSpinner.setSelection(0);
		}
		newsletterCheckBox.setChecked(userAccount.getNewsletter());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_edit_account, container, false);
		firstNameField = (SEditText) root.findViewById(R.id.account_firstname_field);
		lastNameField = (SEditText) root.findViewById(R.id.account_lastname_field);
		emailField = (SEditText) root.findViewById(R.id.account_email_field);
		phoneField = (SEditText) root.findViewById(R.id.account_phone_field);
		birthdateView = (STextView) root.findViewById(R.id.account_birthdate_textView);
		birthdateView.setOnClickListener(this);
		genderSpinner = (Spinner) root.findViewById(R.id.account_gender_spinner);
		genderSpinner.setAdapter(createGenderAdapter(android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.genders)));
		genderSpinner.setEnabled(false);
		newsletterCheckBox = (CheckBox) root.findViewById(R.id.newsletter_checkbox);
		newsletterCheckBox.setEnabled(false);
		Collections.addAll(editableViews, new View[]{firstNameField, lastNameField, emailField, phoneField, birthdateView, genderSpinner, newsletterCheckBox});
		saveButton = (SButton) root.findViewById(R.id.edit_account_save_button);
		// Save and Cancel stay hidden until enableEditing shows them, and the edit button is
		// hidden while they are visible.
		saveButton.setVisibility(View.INVISIBLE);
		saveButton.setOnClickListener(this);
		firstNameErrorView = (STextView) root.findViewById(R.id.account_firstname_field_error);
		lastNameErrorView = (STextView) root.findViewById(R.id.account_lastname_field_error);
		phoneErrorView = (STextView) root.findViewById(R.id.account_phone_field_error);
		cancelButton = (SButton) root.findViewById(R.id.edit_account_cancel_button);
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setOnClickListener(this);
		accountLayout = (LinearLayout) root.findViewById(R.id.layout_edit_account);
		// Filled last, after the spinner adapter is set, so setSelection has entries to index
		// into.
		populateFields();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the soft keyboard from opening when the screen appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_main_screen);
		// The edit button lives in the activity's toolbar, so it can only be found once the
		// activity's views exist.
		editButton = (ImageButton) toolbar.findViewById(R.id.account_edit_image_button);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.account_birthdate_textView:
				showBirthdatePicker(view);
				break;
			case R.id.edit_account_save_button:
				saveAccount();
				break;
			case R.id.edit_account_cancel_button:
				cancelEditing();
				break;
			case R.id.account_edit_image_button:
				enableEditing();
				break;
		}

	}

	/**
	 * Opens on yesterday and caps the picker there, so today and future dates cannot be chosen;
	 * BirthdateListener writes the chosen date.
	 */
	private void showBirthdatePicker(View view) {
		Calendar minus1DayDate = Calendar.getInstance();
		minus1DayDate.add(Calendar.DATE, -1);
		int year = minus1DayDate.get(Calendar.YEAR);
		int month = minus1DayDate.get(Calendar.MONTH);
		int dayOfMonth = minus1DayDate.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd= new DatePickerDialog(getActivity(), new BirthdateListener(this, view), year ,month, dayOfMonth);
		dpd.getDatePicker().setMaxDate(minus1DayDate.getTimeInMillis());
		dpd.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so coming back with no connection hides the form.
		if(isNetworkAvailable()) {
			showAccountContent();
		} else {
			showNoInternet();
		}
	}

	private void setFieldsEnabled(boolean enabled) {
		for (View v : editableViews) {
			v.setEnabled(enabled);
		}
		// Also toggles the view showing the current spinner selection, not only the spinner
		// itself.
		genderSpinner.getSelectedView().setEnabled(enabled);
	}

	private void enableEditing() {
		saveButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.INVISIBLE);
		setFieldsEnabled(true);
	}
}
