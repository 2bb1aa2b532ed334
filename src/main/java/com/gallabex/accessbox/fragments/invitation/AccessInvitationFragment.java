/*
 * Collects an email address and a start and end date and time, then sends a "short_access" smart
 * key request for the parking id taken from the host activity's intent. startCalendar and
 * endCalendar hold the access window and are shared state: the picker listeners in
 * DatePickerListener and TimePickerListener write to them and to the four labels, and buildRequest
 * reads them. onClick routes each label to a date or time picker and the send button to
 * sendInvitation. That call shows a loading state that InvitationCallback or ErrorCallback hides.
 * onCreateView must bind the views before initDateTimeViews writes to them.
 */
package com.gallabex.accessbox.fragments.invitation;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.MinuteIntervalTimePickerDialog;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.SEditText;
import com.gallabex.accessbox.views.STextView;
import com.gallabex.accessbox.views.TextInputLayoutKey;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;

public class AccessInvitationFragment extends LoadingFragment implements View.OnClickListener {

    /**
     * These layout ids are also the picker keys. onClick uses them as case labels, and
     * showDatePicker and showTimePicker compare viewId against startDate and startTime to choose
     * which calendar to read.
     */
    private static final int startDate = R.id.date_from_textview;
    private static final int startTime = R.id.time_from_textview;
    private static final int endDate = R.id.date_until_textview;
    private static final int endTime = R.id.time_until_textview;
    STextView dateFromView;
    STextView timeFromView;
    STextView dateUntilView;
    STextView timeUntilView;
    /**
     * Package-private so the listener classes in this package can read and overwrite the window
     * directly; a listener reassigns the time with setTimeInMillis rather than replacing the
     * object.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    private int parkingId;
    private SEditText emailEdit;
    private TextInputLayoutKey emailLayout;
    private SButton sendButton;
    private String dateFormatPattern = "dd / MMM / yyyy";
    /**
     * dateFormat and timeFormat are package-private because the listeners also use them to relabel
     * the views after a change.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
    private String timeFormatPattern = "HH:mm";
    SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());
    private String dateTimeFormatPattern = "yyyy-MMM-dd HH:mm";
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatPattern, Locale.getDefault());
    private ApiClient apiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The client is rebuilt on every view creation with the access token stored under
        // "newOauthToken"; sendInvitation makes its request through it.
        OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        apiClient = new ApiClient("https://www.service.example/", oAuthToken.getAccessToken());

        View rootView = inflater.inflate(R.layout.fragment_access_invitation, container, false);

        // bindViews assigns the four label fields that initDateTimeViews writes to, so this order
        // must hold.
        bindViews(rootView);
        initDateTimeViews();

        // The extra is cast to Integer and unboxed, then sent unchanged as the secured parking id
        // in buildRequest.
        this.parkingId = (Integer) getActivity().getIntent().getExtras().get("parkingId");
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Both calendars are cut back to the current whole hour, then start moves one hour ahead and
     * end two. For example, at 14:37 start becomes 15:00 and end 16:00. The five-field set leaves
     * seconds and milliseconds at their current values.
     */
    private void initDateTimeViews() {
        int currentYear = startCalendar.get(Calendar.YEAR);
        int currentMonth = startCalendar.get(Calendar.MONTH);
        int currentDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startCalendar.set(currentYear, currentMonth, currentDay, currentHour, 00);
        // Adding hours rolls the date, so at 23:10 start becomes 00:00 of the next day, and the
        // date label shows that next day.
        startCalendar.add(Calendar.HOUR, 1);
        endCalendar.set(currentYear, currentMonth, currentDay, currentHour, 00);
        dateFromView.setText(dateFormat.format(startCalendar.getTime()));
        dateFromView.setOnClickListener(this);
        timeFromView.setText(timeFormat.format(startCalendar.getTime()));
        timeFromView.setOnClickListener(this);
        endCalendar.add(Calendar.HOUR, 2);
        dateUntilView.setText(dateFormat.format(endCalendar.getTime()));
        dateUntilView.setOnClickListener(this);
        // Click listeners are attached here and not in bindViews, so the labels only respond once
        // their initial text is set.
        timeUntilView.setOnClickListener(this);
        timeUntilView.setText(timeFormat.format(endCalendar.getTime()));
    }

    // A picked time in the past is replaced by the current start (0) or end (1) value and the user is warned.
    Calendar clampToFuture(int dateType, Calendar pickedCalendar) {
        // The comparison is against the clock at call time, so a pick equal to now or later passes
        // through unchanged. A dateType other than 0 or 1 leaves a past pick as it is.
        if (pickedCalendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            switch (dateType) {
                case 0:
                    // pickedCalendar is changed in place and also returned; the callers assign the
                    // result back.
                    pickedCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.validate_start_time), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    pickedCalendar.setTimeInMillis(endCalendar.getTimeInMillis());
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.validate_end_time), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        return pickedCalendar;
    }

    private void sendInvitation() {
        // The loading state stays up until one of the two callbacks calls hideLoading.
        showLoading(getActivity());
        SmartKeyRoot smartKeyRoot = buildRequest();
        // The request body is the Gson JSON of the SmartKeyRoot. Both callbacks keep this fragment
        // so they can hide loading, show toasts and reach the activity.
        apiClient.createSmartKey(new InvitationCallback(this), GsonProvider.getGson().toJson(smartKeyRoot), new ErrorCallback(this));
    }

    private void bindViews(View rootView) {
        emailEdit = (SEditText) rootView.findViewById(R.id.email_edittext);
        emailLayout = (TextInputLayoutKey) rootView.findViewById(R.id.email);
        // Validation is switched on only for the email field layout. No date or time field gets
        // it, and sendInvitation does not check it before sending.
        emailLayout.setIsValidateEnabled(true);
        sendButton = (SButton) rootView.findViewById(R.id.send_invitation_button);
        dateFromView = (STextView) rootView.findViewById(R.id.date_from_textview);
        dateUntilView = (STextView) rootView.findViewById(R.id.date_until_textview);
        timeFromView = (STextView) rootView.findViewById(R.id.time_from_textview);
        timeUntilView = (STextView) rootView.findViewById(R.id.time_until_textview);

        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Ids not listed here fall through the switch and are ignored.
        switch (view.getId()) {
            case startDate:
                showDatePicker(view, startDate);
                break;
            case startTime:
                showTimePicker(view, startTime);
                break;
            case endDate:
                showDatePicker(view, endDate);
                break;
            case endTime:
                showTimePicker(view, endTime);
                break;
            case R.id.send_invitation_button:
                sendInvitation();
                break;

        }
    }

    private void showDatePicker(final View view, final int viewId) {
        Calendar minDate = Calendar.getInstance();
        // Any viewId other than startDate reads endCalendar. Calendar.MONTH is zero-based, which
        // matches what DatePickerDialog expects, so it is passed without shifting.
        int savedYear = viewId == startDate ? startCalendar.get(Calendar.YEAR) : endCalendar.get(Calendar.YEAR);
        int savedMonth = viewId == startDate ? startCalendar.get(Calendar.MONTH) : endCalendar.get(Calendar.MONTH);
        int savedDay = viewId == startDate ? startCalendar.get(Calendar.DATE) : endCalendar.get(Calendar.DATE);
        DatePickerListener datePickerListener = new DatePickerListener(this, view, viewId);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, datePickerListener, savedYear, savedMonth, savedDay);
        // Days before today are disabled. A past time on today is caught later by clampToFuture.
        // The picker holds today at midnight and throws on a minimum later that day, so the
        // minimum is the start of today.
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Gathers the current parking id, both calendar instants and the typed email into one SmartKey
     * with type "short_access", wrapped in a SmartKeyRoot for serialization.
     */
    private SmartKeyRoot buildRequest() {
        SmartKeyRoot smartKeyRoot = new SmartKeyRoot();
        SmartKey smartKey = new SmartKey();

        smartKey.setSecuredParkingId(parkingId);
        smartKey.setStartTime(startCalendar.getTime());
        smartKey.setEndTime(endCalendar.getTime());
        // The email is sent exactly as typed, with no trimming.
        smartKey.setEmail(emailEdit.getText().toString());
        smartKey.setType("short_access");
        smartKeyRoot.setSmartKey(smartKey);

        return smartKeyRoot;
    }

    private void showTimePicker(final View view, final int viewId) {
        // Any viewId other than startTime reads endCalendar, so the dialog opens at the time
        // currently held for that end of the window.
        int savedHour = viewId == startTime ? startCalendar.get(Calendar.HOUR_OF_DAY) : endCalendar.get(Calendar.HOUR_OF_DAY);
        int savedMinute = viewId == startTime ? startCalendar.get(Calendar.MINUTE) : endCalendar.get(Calendar.MINUTE);
        // The 24-hour display follows the device setting through DateFormat.is24HourFormat.
        new MinuteIntervalTimePickerDialog(getActivity(), new TimePickerListener(this, view, viewId),
                savedHour, savedMinute, DateFormat.is24HourFormat(getActivity()), 15, getString(R.string.time)).show();
    }
}
