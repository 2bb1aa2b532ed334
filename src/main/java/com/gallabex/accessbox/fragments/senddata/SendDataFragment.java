package com.gallabex.accessbox.fragments.senddata;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;
import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.util.LocationTracker;
import ro.gallabex.accessbox.sdk.util.ResponseDecoder;
import ro.gallabex.accessbox.sdk.models.AccessCommand;
import ro.gallabex.accessbox.sdk.models.BoxLog;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

/**
 * A fragment in which the command is sent via bluetooth.
 */

public class SendDataFragment extends LoadingFragment implements LocationListener, BluetoothListener {

    /**Used to connect to the device**/
    private BluetoothConnection deviceController;
    private LocationTracker locationTracker;

    /**Server API client**/
    private ApiClient apiClient;

    /**True if the key is online; its access command is then fetched from the server**/
    private boolean online;

    private DeviceKey deviceKey;
    private int smartKeyId;
    BluetoothDevice device;
    String accessCommand;
    BoxLog boxLog;

    /** indicates if an access command was sent**/
    private boolean commandSent = false;
    /**indicates if an access response was received**/
    boolean responseReceived = false;
    /**indicates if the pending command was sent again after a timeout**/
    private boolean commandResent = false;
    /**indicates if the device is in the range**/
    boolean inRange = true;
    /**specifies if the senddata activity was started from the app or widget**/
    boolean fromApp = false;

    /**Text field that shows the status: connecting, error, response**/
    TextView statusMessage;
    /**Reopen button**/
    SButton reopenButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An OAuth token must already be stored under "newOauthToken", or this dereference throws.
        OAuthToken token = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        apiClient = new ApiClient("https://www.service.example/", token.getAccessToken());
        return inflater.inflate(R.layout.fragment_send_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        locationTracker = new LocationTracker(getActivity(), this);
        deviceController = new BluetoothConnection(getActivity(), this, false);
        statusMessage = (TextView) getActivity().findViewById(R.id.status_message);
        reopenButton = (SButton) getActivity().findViewById(R.id.reopen_button);
        reopenButton.setOnClickListener(new ReopenClickListener(this));

        Intent i = getActivity().getIntent();
        // The launching intent must carry "device_key" and "box_log_extra", and a "userAccount"
        // must be stored.
        deviceKey = (DeviceKey)i.getExtras().get("device_key");
        device = deviceKey.getBluetoothDevice();
        online = deviceKey.isOnline();
        accessCommand = deviceKey.getAccessCommand();
        smartKeyId = deviceKey.getSmartKeyId();
        fromApp = i.getBooleanExtra("from_app", false);
        boxLog = i.getParcelableExtra("box_log_extra");
        boxLog.setFoUserId((Preferences.getInstance().getObject("userAccount", UserAccount.class)).getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDataReceived stores "true", so once a response has arrived, coming back here does not
        // send the command again.
        if (Preferences.getInstance().getString("keyOpened").equals("false")){
            checkAccessKey();
        }
        else{
            if (getActivity() != null && !fromApp){
                getActivity().finishAffinity();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is stopped before the screen is left.
        deviceController.stopScan();
        // Closes as Back does; onBackPressed can't pop the fragments while their pause is dispatched.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.back_pressed_in, R.anim.back_pressed_out);
    }

    /**
     * Fetches a fresh access command for online keys and for permanent keys that are about to expire,
     * then attempts to connect in order to open the gate.
     * Without internet access, an online key shows an error message and the activity is closed.
     */
    private void checkAccessKey() {
        if (online) {
            if (isNetworkAvailable()) {
                fetchAccessCommand(smartKeyId, false);
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.error_no_internet,
                        Toast.LENGTH_SHORT)
                        .show();
                finishActivity();
            }
        } else if (deviceKey.isPermanentKeyAndAboutToExpire()) {
            if (isNetworkAvailable()) {
                // Passing true also saves the new command to the stored smart keys.
                fetchAccessCommand(smartKeyId, true);
            } else {
                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.access_key_will_expire,
                        Toast.LENGTH_LONG)
                        .show();
                attemptConnection();
            }
        } else {
            // The key is not online and not about to expire, so there is no need
            // for a new access command fetch. Rely on the stored command.
            attemptConnection();
        }
    }

    final void attemptConnection() {
        // Does nothing while the controller is busy or an update is required, so repeated calls
        // from reopen, device-found or timeout are ignored during an operation.
        if (!deviceController.isConnecting() && !((AccessBoxApplication) getActivity().getApplication()).requiresSaboxUpdate()) {
            if (deviceController.isBluetoothEnabled()) {
                connectAndSend();
            } else if (!fromApp) {
                // Widget launches ask to turn Bluetooth on; launches from the app just go back.
                deviceController.requestEnable();
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * First finds the device in range and then connects to the device and sends the access command.
     */
    private void connectAndSend() {
        showConnecting();
        // A device without a name is treated as not yet discovered. Scanning continues until
        // DeviceFoundTask supplies a named device with the same address.
        if (!inRange || device.getName() == null){
            inRange = false;
            deviceController.startScan();
        }
        else {
            // Scanning is stopped before the command is sent.
            deviceController.stopScan();
            // These flags mark the command as pending, which onTimeout and ConnectFailureTask
            // read.
            commandSent = true;
            responseReceived = false;
            ((SendDataActivity)getActivity()).setToolbarTitle(device.getName());
            boxLog.setCommand(accessCommand);
            deviceController.connect(device, accessCommand);
        }
    }

    final void showConnectFailure() {
        showStatus(getString(R.string.bluetooth_connect_failure));
        reopenButton.setVisibility(View.VISIBLE);
    }

    private void showConnecting() {
        showStatus(getString(R.string.bluetooth_connecting));
        reopenButton.setVisibility(View.GONE);
    }

    final void sendBoxLogs(){
        // Each call sends a new logger holding only this log; the success listener clears it and
        // the error listener keeps it, unless the server refuses it as invalid (422).
        final LocationLogger locationLogger = new LocationLogger(locationTracker);
        locationLogger.addLog(boxLog);
        apiClient.sendBoxLogs(new BoxLogsSuccessListener(this, locationLogger),
                GsonProvider.getGson().toJson(locationLogger.getBoxLogs()),
                new BoxLogsErrorListener(this, locationLogger));
    }

    private boolean isCommandPending() {
        // True from sending until a response arrives or the device is reported not found.
        return !responseReceived && commandSent;
    }

    final void incrementOpenedCounter() {
        DeviceKeys deviceKeys = Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class);
        // Keys are matched by Bluetooth address, so every widget key with that address is counted.
        // A "deviceKeysForWidget" entry must exist.
        for (DeviceKey deviceKey : deviceKeys.getDeviceKeys()) {
            if (deviceKey.getBluetoothDevice().getAddress().equals(this.device.getAddress())) {
                deviceKey.setOpenedCounter(deviceKey.getOpenedCounter() + 1);
            }
        }
        // The whole list is written back, not just the matching key.
        Preferences.getInstance().putObject("deviceKeysForWidget", deviceKeys);
    }

    /**
     * Gets the access command of the smart key from the server.
     * @param smartKeyId the id of the smart key
     * @param updateStoredKey whether the stored smart key is also updated with the new command
     */
    private void fetchAccessCommand(final int smartKeyId, final Boolean updateStoredKey) {
        apiClient.requestAccessCommand(smartKeyId, new AccessCommandListener(this, updateStoredKey), new AccessCommandErrorListener(this));
    }

    /**
     * Updates the locally stored smart key with the access command and end time received from the server.
     * @param response the response from the server containing the updated key
     */
    final void updateSmartKey(final AccessCommand response){
        SmartKeys smartKeys = Preferences.getInstance().getObject("smartKeys", SmartKeys.class);
        // Entries without a smart key are skipped. The match uses the smartKeyId field, not the
        // response.
        for (SmartKeyRoot smartKeyRoot : smartKeys.getSmartKeys()) {
            if (smartKeyRoot.getSmartKey() != null) {
                if (smartKeyRoot.getSmartKey().getId() == smartKeyId) {
                    // Stores the raw command, without the "10" prefix that AccessCommandListener
                    // adds to the copy it sends.
                    smartKeyRoot.getSmartKey().setAccessCommand(response.getAccessCommand());
                    smartKeyRoot.getSmartKey().setEndTime(response.getEndTime());
                }
            }
        }
        Preferences.getInstance().putObject("smartKeys", smartKeys);
        ((AccessBoxApplication) getActivity().getApplication()).checkSettingsAndNavigate(getActivity());
    }

    private void showStatus(String statusMessage) {
        // Resets the size 16 and gray style that result screens change to 25 and red or green.
        this.statusMessage.setTextSize(16);
        this.statusMessage.setTextColor(getResources().getColor(R.color.dark_gray));
        this.statusMessage.setText(statusMessage);
    }

    final void finishActivity() {
        // Widget launches close the whole task; launches from the app close only this activity.
        if(!fromApp){
            getActivity().finishAffinity();
        }
        else {
            getActivity().finish();
        }
    }

    @Override //on location changed
    public void onLocationChanged(Location location) {}
    @Override  //on status changed for location
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override //on provider enabled for location
    public void onProviderEnabled(String provider) {}
    @Override //on provider disabled for location
    public void onProviderDisabled(String provider) {}

    /**
     * BLUETOOTH IMPLEMENTATION
     * Called when the app reads the response from the gate.
     * @param data Response received from the gate
     */
    @Override //on data received
    public void onDataReceived(String command, final String data) {
        Activity act = getActivity();
        // The response is logged even when the fragment is detached.
        boxLog.setResponse(data);
        if (act != null) {
            // The result task only runs when attached. When detached, the log is sent directly,
            // because ResponseResultTask would normally send it.
            final byte[] decoded = ResponseDecoder.stringToBytes(data);
            // Set before posting, so onTimeout will not retry once a response exists.
            responseReceived = true;
            Preferences.getInstance().putString("keyOpened", "true");
            Preferences.getInstance().putString("from_widget", "false");
            act.runOnUiThread(new ResponseResultTask(this, decoded));
        } else {
            // Edge case when the app is in background and no widget view is open
            sendBoxLogs();
        }
        if(!fromApp && act != null){
            act.finishAffinity();
        }
    }

    /**
     * BLUETOOTH IMPLEMENTATION
     * Called when the app could not find the gate in range.
     */
    @Override //on device not found
    public void onScanStopped() {
        if (getActivity() != null && !inRange) {
            getActivity().runOnUiThread(new OutOfRangeTask(this));
            // Marking a response suppresses a later connect-failure message and any retry on
            // timeout.
            responseReceived = true;
        }
    }

    /**
     * BLUETOOTH IMPLEMENTATION
     * Called when connecting to the gate fails.
     */
    @Override
    public void onDisconnected(String command) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ConnectFailureTask(this));
        }
    }

    /**
     * BLUETOOTH IMPLEMENTATION
     * Called when the app could find the gate in range.
     * @param device the device detected in range
     */
    @Override
    public void onDeviceFound(BluetoothDevice device) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DeviceFoundTask(this, device));
        }
    }

    @Override
    public void onTimeout() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Out of range: the notice is logged and sent, then the activity closes.
            if (!inRange){
                Toast.makeText(activity.getApplicationContext(), R.string.bluetooth_notice_out_of_range, Toast.LENGTH_LONG).show();
                boxLog.setCommandDecrypted(getString(R.string.bluetooth_notice_out_of_range));
                sendBoxLogs();
                finishActivity();
            }
            else if (isCommandPending() && !commandResent) {
                // The box did not answer the command in time: it is sent once more, from the UI
                // thread, as when the box is found.
                commandResent = true;
                activity.runOnUiThread(new DeviceFoundTask(this, device));
            }
            else {
                // No answer to the resent command either: the failure shows with the reopen button.
                activity.runOnUiThread(new ConnectFailureTask(this));
            }
        }
    }
}
