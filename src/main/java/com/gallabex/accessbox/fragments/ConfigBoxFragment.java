/*
 * Screen for configuring one Bluetooth access box: it loads the box's module settings from the
 * server into a form, validates edits and asks the server for a set-module-info command, and can
 * also request an Fkey command. A command passed to onCommandReceived is sent over Bluetooth,
 * connecting directly or scanning first when direct sends are blocked. The box's reply arrives in
 * onDataReceived, is matched against the stored command texts and forwarded to the server. The box
 * log taken from the launching intent records each command and response, and server and Bluetooth
 * results go to small helper classes that hold a reference to this fragment.
 */
package com.gallabex.accessbox.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Toast;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.EditTextErrorHelper;
import com.gallabex.accessbox.util.FormUtils;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.SEditText;
import com.gallabex.accessbox.views.STextView;

import java.util.Arrays;
import java.util.List;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;
import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.util.LocationTracker;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.models.BoxLog;
import ro.gallabex.accessbox.sdk.models.ModuleInfo;
import ro.gallabex.accessbox.sdk.models.ModuleInfoRoot;

public class ConfigBoxFragment extends LoadingFragment implements LocationListener,
        BluetoothListener {

    private ApiClient apiClient;
    private LocationTracker locationTracker;
    private BluetoothConnection bluetoothConnection;

    private BluetoothDevice device;
    /**
     * Read from the launching intent, and 0 when the extra is absent; every server command request
     * and response is sent under this id.
     */
    private int parkingId = 0;
    /**
     * The command texts that onDataReceived compares against to tell which request a reply
     * belongs to.
     */
    BluetoothCommands commands = new BluetoothCommands();

    /**
     * While true and the device has a name, sendCommand connects directly; it is set false when
     * sendCommand falls back to scanning, and only onDeviceFound sets it true again.
     */
    private boolean canRetry = true;

    // Box Logs
    BoxLog boxLog;

    // View Bindings
    private SEditText boxNameEdit;
    private STextView boxNameError;
    private SEditText startTimeOffsetEdit;
    private STextView startTimeOffsetError;
    private SEditText endTimeOffsetEdit;
    private STextView endTimeOffsetError;
    private CheckBox allowInCheckBox;
    private CheckBox allowOutCheckBox;
    private SeekBar powerSeekBar;
    private SButton setFkeyButton;
    private SButton setModuleInfoButton;

    List<String> fieldNames;
    /**
     * Not assigned in this class; fillModuleInfo writes into it, so it must be set from outside
     * before submitModuleInfo gets past validation.
     */
    ModuleInfo moduleInfo;

    private void setupSeekBar() {
        powerSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Requires a token stored under newOauthToken; its access token authorizes the ApiClient
        // built below.
        OAuthToken accessToken =
                Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        apiClient = new ApiClient("https://www.service.example/", accessToken.getAccessToken());
        locationTracker = new LocationTracker(getActivity(), this);
        bluetoothConnection = new BluetoothConnection(getActivity(), this, true);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_config_box, container, false);

        // Get parcelable data
        Intent activityIntent = getActivity().getIntent();
        // The launching intent must carry the BluetoothDevice under device_extra; its address
        // identifies the box to the server and in scan results.
        device = (BluetoothDevice) activityIntent.getExtras().get("device_extra");
        parkingId = activityIntent.getIntExtra("parkingId", 0);
        // The box log this screen fills with commands and responses before uploadBoxLog sends it.
        boxLog = activityIntent.getParcelableExtra("box_log_extra");

        // Binding the views also calls fetchModuleInfo, so the settings request goes out while the
        // view is created.
        bindViews(rootView);

        return rootView;
    }

    final void showLoading() {
        showLoading(getActivity());
    }

    /**
     * On invalid input it only hides the loading indicator, leaving the error labels set by
     * validateInputs on screen; otherwise the form is copied into moduleInfo, wrapped with the MAC
     * address and sent.
     */
    final void submitModuleInfo() {
        boolean inputsValid = validateInputs();
        if (!inputsValid) {
            hideLoading();
            return;
        }

        fillModuleInfo();
        ModuleInfoRoot moduleInfoRoot = buildModuleInfoRoot();
        sendModuleInfo(moduleInfoRoot);
    }

    /**
     * Checks every field instead of stopping at the first failure, so all invalid fields show
     * their errors at once; each valid field has its error label hidden again.
     */
    private Boolean validateInputs() {
        Boolean inputsValid = true;

        // A length of 18 or more is rejected, so the longest accepted name has 17 characters.
        if (boxNameEdit.getText().toString().isEmpty() || boxNameEdit.getText().toString() == null
                || boxNameEdit.getText().toString().length() >= 18) {
            boxNameError.setText(getString(R.string.not_a_valid_module_name));
            boxNameError.setVisibility(View.VISIBLE);
            inputsValid = false;
        } else {
            boxNameError.setVisibility(View.GONE);
        }

        // The short-circuiting || means parseInt only runs after isInteger accepts the text, so
        // "abc" fails without an exception; the range check uses 0 and 900 as FormUtils.isInRange
        // judges them.
        if (!FormUtils.isInteger(startTimeOffsetEdit.getText().toString())
                || !FormUtils.isInRange(Integer.parseInt(startTimeOffsetEdit.getText().toString()), 0, 900)) {
            startTimeOffsetError.setText(getString(R.string.not_a_valid_offset_range));
            startTimeOffsetError.setVisibility(View.VISIBLE);
            inputsValid = false;
        } else {
            startTimeOffsetError.setVisibility(View.GONE);
        }

        if (!FormUtils.isInteger(endTimeOffsetEdit.getText().toString())
                || !FormUtils.isInRange(Integer.parseInt(endTimeOffsetEdit.getText().toString()), 0, 900)) {
            endTimeOffsetError.setText(getString(R.string.not_a_valid_offset_range));
            endTimeOffsetError.setVisibility(View.VISIBLE);
            inputsValid = false;
        } else {
            endTimeOffsetError.setVisibility(View.GONE);
        }

        return inputsValid;
    }

    /**
     * Runs only after validateInputs passed, so both parseInt calls see integer text; the seek bar
     * progress becomes the btx power value.
     */
    private void fillModuleInfo() {
        moduleInfo.setModuleName(boxNameEdit.getText().toString());
        moduleInfo.setStartTimeOffset(Integer.parseInt(startTimeOffsetEdit.getText().toString()));
        moduleInfo.setEndTimeOffset(Integer.parseInt(endTimeOffsetEdit.getText().toString()));
        moduleInfo.setAllowIn(allowInCheckBox.isChecked());
        moduleInfo.setAllowOut(allowOutCheckBox.isChecked());
        moduleInfo.setBtxPower(powerSeekBar.getProgress());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the current moduleInfo with the device's MAC address; onDataReceived also uses it to
     * rebuild the payload around the box's reply.
     */
    private ModuleInfoRoot buildModuleInfoRoot() {
        ModuleInfoRoot moduleInfoRoot = new ModuleInfoRoot();
        moduleInfoRoot.setBleDetail(moduleInfo);
        moduleInfoRoot.setMacAddress(device.getAddress());
        return moduleInfoRoot;
    }

    /**
     * Requests this device's settings by its address; success goes to ModuleInfoSuccessHandler and
     * failure to ModuleInfoErrorHandler.
     */
    private void fetchModuleInfo() {
        apiClient.getModuleInfo(device.getAddress(),
                new ModuleInfoSuccessHandler(this), new ModuleInfoErrorHandler(this));
    }

    /**
     * Inverse of fillModuleInfo: offsets are written as decimal text so validateInputs can parse
     * them back unchanged.
     */
    void showModuleInfo(ModuleInfo moduleInfo) {
        boxNameEdit.setText(moduleInfo.getModuleName());
        startTimeOffsetEdit.setText(String.valueOf(moduleInfo.getStartTimeOffset()));
        endTimeOffsetEdit.setText(String.valueOf(moduleInfo.getEndTimeOffset()));
        allowInCheckBox.setChecked(moduleInfo.getAllowIn());
        allowOutCheckBox.setChecked(moduleInfo.getAllowOut());
        powerSeekBar.setProgress(moduleInfo.getBtxPower());
    }

    /**
     * Sends the settings as JSON under parkingId; success goes to SetModuleInfoCommandHandler and
     * failures to ValidationErrorHandler.
     */
    private void sendModuleInfo(ModuleInfoRoot moduleInfoRoot) {
        apiClient.requestSetModuleInfoCommand(parkingId, GsonProvider.getGson().toJson(moduleInfoRoot),
                new SetModuleInfoCommandHandler(this), new ValidationErrorHandler(this));
    }

    final void showNoInternet() {
        String message = getString(R.string.error_no_internet);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs no form data, only parkingId; success goes to SetFkeyCommandHandler and failure to
     * RequestErrorHandler.
     */
    final void requestSetFkeyCommand() {
        apiClient.requestSetFkeyCommand(parkingId,
                new SetFkeyCommandHandler(this), new RequestErrorHandler(this));
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any callback thread.
     */
    synchronized void showMessage(int resId) {
        getActivity().runOnUiThread(new ConfigToastRunnable(this, resId));
    }

    /**
     * Builds a new LocationLogger holding only the current boxLog and uploads it as JSON; the same
     * logger instance is handed to both result handlers.
     */
    final void uploadBoxLog() {
        LocationLogger logger = new LocationLogger(locationTracker);
        logger.addLog(boxLog);

        String jsonBoxLogs = GsonProvider.getGson().toJson(logger.getBoxLogs());

        apiClient.sendBoxLogs(new BoxLogsSuccessHandler(this, logger), jsonBoxLogs,
                new BoxLogsErrorHandler(this, logger));
    }

    private void bindViews(View v) {
        boxNameEdit = (SEditText) v.findViewById(R.id.box_name_edittext);
        boxNameError = (STextView) v.findViewById(R.id.box_name_field_error);
        startTimeOffsetEdit = (SEditText) v.findViewById(R.id.start_time_offset_edittext);
        startTimeOffsetError = (STextView) v.findViewById(R.id.start_time_offset_field_error);
        endTimeOffsetEdit = (SEditText) v.findViewById(R.id.end_time_offset_edittext);
        endTimeOffsetError = (STextView) v.findViewById(R.id.end_time_offset_field_error);
        allowInCheckBox = (CheckBox) v.findViewById(R.id.allow_in_checkbox);
        allowOutCheckBox = (CheckBox) v.findViewById(R.id.allow_out_checkbox);
        powerSeekBar = (SeekBar) v.findViewById(R.id.btx_power);
        setupSeekBar();

        setFkeyButton = (SButton) v.findViewById(R.id.set_fkey_button);
        setFkeyButton.setOnClickListener(new SetFkeyClickListener(this));

        setModuleInfoButton = (SButton) v.findViewById(R.id.set_module_info_button);
        setModuleInfoButton.setOnClickListener(new SetModuleInfoClickListener(this));
        fieldNames = Arrays.asList("module_name", "start_time_offset", "end_time_offset");

        // Fetched only after every view is bound, since showModuleInfo writes into those views.
        fetchModuleInfo();
    }

    private void sendCommand(String command) {
        // Sends directly only while retrying is allowed and the device has a name. Otherwise it
        // scans and blocks direct sends until onDeviceFound sees the same address again.
        if (canRetry == true && device.getName() != null) {
            bluetoothConnection.stopScan();
            bluetoothConnection.connect(device, command);
        } else {
            canRetry = false;
            bluetoothConnection.startScan();
        }

    }

    EditTextErrorHelper createErrorHelper(String key) {
        return new EditTextErrorHelper(getActivity(), key);
    }

    /**
     * Stores the box's raw reply in the log before reporting it to the server for parkingId.
     */
    private void sendFkeyResponse(String response) {
        boxLog.setResponse(response);
        apiClient.sendFkeyResponse(parkingId, response,
                new FkeySuccessHandler(this), new FkeyErrorHandler(this));
    }

    /**
     * Scan results without a name are ignored; a named device with the target address replaces the
     * stored one and allows direct sends again.
     */
    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (device.getName() != null) {
            if (this.device.getAddress().equals(device.getAddress())) {
                // Device was found, reset canRetry
                this.canRetry = true;
                this.device = device;
            }
        }
    }


    /**
     * Routes a box reply by comparing the command it answered with the stored texts; a command
     * matching neither is dropped. Fkey replies go straight to the server, and module-info replies
     * are first wrapped with the current settings.
     */
    @Override
    public void onDataReceived(String command, String response) {
        if (command.equals(commands.getSetFkeyCommand())) {
            sendFkeyResponse(response);
        } else if (command.equals(commands.getSetModuleInfoCommand())) {
            ModuleInfoRoot moduleInfoRoot = buildModuleInfoRoot();
            moduleInfoRoot.setResponse(response);
            forwardModuleInfo(moduleInfoRoot);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Logs the reply first, then posts the settings together with the reply as JSON.
     */
    private void forwardModuleInfo(ModuleInfoRoot moduleInfoRoot) {
        boxLog.setResponse(moduleInfoRoot.getResponse());
        apiClient.sendModuleInfoResponse(parkingId, GsonProvider.getGson().toJson(moduleInfoRoot),
                new ConfigInfoSuccessHandler(this), new ConfigInfoErrorHandler(this));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onScanStopped() {

    }

    @Override
    public void onTimeout() {
        // Shows the out-of-range notice on the UI thread.
        getActivity().runOnUiThread(new ConfigOutOfRangeNotifier(this));
    }

    /**
     * Logs the command first, then returns without sending while a connection is in progress, so
     * an overlapping command is dropped. With Bluetooth off it hides the loading indicator and
     * calls requestEnable instead of sending.
     */
    void onCommandReceived(String command) {
        boxLog.setCommand(command);

        if (bluetoothConnection.isConnecting() == true) {
            return;
        }

        if (bluetoothConnection.isBluetoothEnabled() == true) {
            sendCommand(command);
        } else {
            hideLoading();
            bluetoothConnection.requestEnable();
        }
    }

    /**
     * Ignored once hasNotified is true; otherwise it counts as a failed connection: loading is
     * hidden, the error toast shown, and the same error text logged as the decrypted response and
     * uploaded.
     */
    @Override
    public void onDisconnected(String command) {
        if (bluetoothConnection.hasNotified() == true) {
            return;
        }

        hideLoading();
        showMessage(R.string.config_box_connect_error);

        this.boxLog.setResponseDecrypted(this.getString(R.string.config_box_connect_error));
        uploadBoxLog();

    }
}
