/*
 * Lets the user pick a start and end date and time for access to a parking place, and sends them
 * as an access request. The Calendars startTime and endTime are the shared state. The four labels
 * open date or time pickers whose listeners edit those Calendars through validateTime and keep
 * start no later than end. The request button builds a SmartKeyRoot from the parking id, both
 * times and the description, serialises it with Gson, and queues a SmartKeyRequest whose listeners
 * hide the loading indicator that buildRequest shows.
 */
package com.gallabex.accessbox.fragments.accessrequest;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.network.requests.SmartKeyRequest;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.util.MinuteIntervalTimePickerDialog;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.SEditText;
import com.gallabex.accessbox.views.STextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

public class AccessRequestFragment extends LoadingFragment implements View.OnClickListener{
	private SButton requestButton;
	private SEditText descriptionField;
	/**
	 * Package-visible, like the Calendars and formats below, so the picker listeners can read and
	 * update them directly.
	 */
	STextView dateFromView;
	STextView dateUntilView;
	STextView timeFromView;
	STextView timeUntilView;
	Calendar startTime = Calendar.getInstance();
	Calendar endTime = Calendar.getInstance();
	private int parkingId;
	/**
	 * Label format for dates; timeFormat below always gives 24-hour HH:mm labels, whatever mode
	 * the picker uses.
	 */
	private String	dateFormatPattern = "dd / MMM / yyyy";
	SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
	private String	timeFormatPattern = "HH:mm";
	SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());
	private String	dateTimePattern = "yyyy-MMM-dd HH:mm";
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());

	/**
	 * Starts the window at the next full hour and ends it an hour later. At 14:20, start becomes
	 * 15:00 and end 16:00 (hour 14 plus one and plus two). Calendar.add rolls the day over, so at
	 * 23:20 the window starts at 00:00 on the next date.
	 */
	private void initDateTimeViews() {
		int year=startTime.get(Calendar.YEAR);
		int month=startTime.get(Calendar.MONTH);
		int dayOfMonth=startTime.get(Calendar.DAY_OF_MONTH);
		int hour = startTime.get(Calendar.HOUR_OF_DAY);
		startTime.set(year, month, dayOfMonth, hour, 0);
		startTime.add(Calendar.HOUR, 1);
		endTime.set(year, month, dayOfMonth, hour, 0);
		dateFromView.setText(dateFormat.format(startTime.getTime()));
		dateFromView.setOnClickListener(this);
		timeFromView.setText(timeFormat.format(startTime.getTime()));
		timeFromView.setOnClickListener(this);
		endTime.add(Calendar.HOUR, 2);
		dateUntilView.setText(dateFormat.format(endTime.getTime()));
		dateUntilView.setOnClickListener(this);
		timeUntilView.setOnClickListener(this);
		timeUntilView.setText(timeFormat.format(endTime.getTime()));
	}

	private void bindViews(View root) {
		descriptionField = (SEditText) root.findViewById(R.id.description_edittext);
		requestButton = (SButton) root.findViewById(R.id.request_access_button);
		dateFromView = (STextView) root.findViewById(R.id.date_from_textview);
		dateUntilView = (STextView) root.findViewById(R.id.date_until_textview);
		timeFromView = (STextView) root.findViewById(R.id.time_from_textview);
		timeUntilView = (STextView) root.findViewById(R.id.time_until_textview);
		requestButton.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.fragment_access_request, container, false);
		// bindViews has to run first, because initDateTimeViews writes to the labels it looks up.
		bindViews(root);
		initDateTimeViews();
		// The hosting activity's intent has to carry an int extra named parkingId; the cast
		// unboxes it, so a missing extras bundle or key throws here.
		parkingId = (int) getActivity().getIntent().getExtras().get("parkingId");
		return root;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.date_from_textview:
				showDatePicker(view, R.id.date_from_textview);
				break;
			case R.id.time_from_textview:
				showTimePicker(view, R.id.time_from_textview);
				break;
			case R.id.date_until_textview:
				showDatePicker(view, R.id.date_until_textview);
				break;
			case R.id.time_until_textview:
				showTimePicker(view, R.id.time_until_textview);
				break;
			case R.id.request_access_button:
				buildAndAddRequestToQueue();
		}
	}

	private void buildAndAddRequestToQueue() {
		RequestQueueManager.getInstance().addToRequestQueue(buildRequest());
	}

	private SmartKeyRequest buildRequest() {
		// Loading is shown here and hidden by whichever of the two listeners Volley calls.
		showLoading(getActivity());
		SmartKeyRoot requestBody= buildSmartKeyRoot();
		return new SmartKeyRequest(new AccessRequestSuccessListener(this), GsonProvider.getGson().toJson(requestBody), new AccessRequestErrorListener(this));
	}

	// A time in the past is replaced by the current start (0) or end (1) time.
	Calendar validateTime(int timeType, Calendar calendar) {
		// The Calendar passed in is changed in place and returned. Only 0 and 1 are handled; any
		// other timeType returns a past time untouched and shows no toast.
		if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			switch(timeType){
				case 0:
					calendar.setTimeInMillis(startTime.getTimeInMillis());
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.validate_start_time), Toast.LENGTH_LONG).show();
					break;
				case 1:
					calendar.setTimeInMillis(endTime.getTimeInMillis());
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.validate_end_time), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
		return calendar;
	}

	private void showTimePicker(View view, final int viewId) {
		int hour;
		int minute;
		if(viewId == R.id.time_from_textview) {
			hour = startTime.get(Calendar.HOUR_OF_DAY);
			minute = startTime.get(Calendar.MINUTE);
		} else {
			hour = endTime.get(Calendar.HOUR_OF_DAY);
			minute = endTime.get(Calendar.MINUTE);
		}
		// Minute step handed to MinuteIntervalTimePickerDialog. The dialog opens on the bound's
		// current hour and minute and follows the device's 12/24-hour setting.
		int interval = 15;
		MinuteIntervalTimePickerDialog mTimePicker = new MinuteIntervalTimePickerDialog(getActivity(), new AccessTimeListener(this, view, viewId),
				hour, minute, android.text.format.DateFormat.is24HourFormat(getActivity()), interval, getString(R.string.time));
		mTimePicker.show();
	}

	private void showDatePicker(View view, int viewId) {
		Calendar today  = Calendar.getInstance();
		int year ;
		int month ;
		int dayOfMonth;
		// Only date_from_textview opens on startTime; every other id opens on endTime, matching
		// how AccessDateListener chooses the bound.
		if(viewId == R.id.date_from_textview) {
			year = startTime.get(Calendar.YEAR);
			month = startTime.get(Calendar.MONTH);
			dayOfMonth = startTime.get(Calendar.DAY_OF_MONTH);
		} else {
			year = 	endTime.get(Calendar.YEAR);
			month = endTime.get(Calendar.MONTH);
			dayOfMonth =  endTime.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dpd= new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new AccessDateListener(this, view, viewId), year ,month, dayOfMonth);
		// Past days cannot be picked. A past hour on today's date is still caught later by
		// validateTime.
		// The picker holds today at midnight and throws on a minimum later that day, so the
		// minimum is the start of today.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		dpd.getDatePicker().setMinDate(today.getTimeInMillis());
		dpd.show();
	}

	/**
	 * The description is sent as typed, including an empty string, and startTime and endTime are
	 * read as they stand when the button is pressed.
	 */
	private SmartKeyRoot buildSmartKeyRoot() {
		SmartKeyRoot requestBody = new SmartKeyRoot();
		SmartKey smartKey = new SmartKey();
		smartKey.setSecuredParkingId(parkingId);
		smartKey.setStartTime(startTime.getTime());
		smartKey.setEndTime(endTime.getTime());
		smartKey.setDescription( descriptionField.getText().toString());
		requestBody.setSmartKey(smartKey);
		return requestBody;
	}
}
