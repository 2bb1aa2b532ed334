/*
 * Shows a box's last-sync age, battery level, clock and clock drift, read from Preferences under
 * "bluetoothConfigs" plus the device address, and refreshes them by relaying commands between the
 * API server and the box over Bluetooth. A sync starts in trySync, which marks syncing, shows
 * loading, starts the timeout timer and asks the ApiClient for a battery command. The helper
 * listener classes get this fragment and call back into methods such as dispatchCommand, which
 * sends a command to the device or scans for it first. Device replies arrive in onDataReceived and
 * are forwarded to the server by the matching send method. The syncing flag, the timer, boxLog and
 * canConnect are shared by these callbacks, and each UI change is posted through runOnUiThread.
 */
package com.gallabex.accessbox.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ConfigBoxActivity;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.models.BluetoothConfigs;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.DateUtils;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.views.SButton;
import com.gallabex.accessbox.views.STextView;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;
import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.util.LocationTracker;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.models.BluetoothResponses;
import ro.gallabex.accessbox.sdk.models.BoxLog;

public class BoxInfoFragment extends LoadingFragment implements LocationListener, BluetoothListener {
    /**
     * Created anew by each startSync and cancelled by stopSync, so stopSync needs a startSync
     * before it.
     */
    private CountDownTimer syncTimer;
    private LocationTracker locationTracker;
    private BluetoothConnection btConnection;
    private BluetoothDevice device;
    /**
     * Taken from the intent extra with a default of 0, and trySync refuses to sync while it is 0.
     */
    int parkingId;
    /**
     * Comes from the intent; dispatchCommand and sendBatteryResponse record the command and the
     * raw response on it, and sendBoxLog reports it.
     */
    BoxLog boxLog;
    /**
     * onDataReceived compares each incoming instruction with this object's command strings to
     * choose where the response goes.
     */
    BluetoothCommands commands = new BluetoothCommands();
    BluetoothResponses responses = new BluetoothResponses();
    /**
     * Starts true so the first command tries a direct connection; sendToDevice clears it and
     * onDeviceFound sets it again.
     */
    private boolean canConnect = true;
    /**
     * Stops trySync from starting a second sync and timer while one runs; onDestroyView checks it
     * before stopping.
     */
    boolean syncing = false;
    private ApiClient apiClient;
    STextView syncStatusText;
    RelativeLayout batteryLayout;
    STextView batteryLevelText;
    STextView timeSyncStatusText;
    STextView boxTimeText;
    SButton timeSyncButton;

    private MenuItem previewMenuItem;

    private void requestBatteryCommand() {
        // First server request of a sync; the reply goes to BatteryCommandListener and failures to
        // BoxRequestErrorHandler, both holding this fragment.
        apiClient.requestBatteryCommand(parkingId, new BatteryCommandListener(this), new BoxRequestErrorHandler(this));
    }

    final void runSyncTask(){
        new DelayThread(this).start();
    }

    final void requestTimeCommand(){
       // Asks the server for the command that reads the box clock, for the same parkingId as the
       // battery request.
       apiClient.requestTimeCommand(parkingId, new TimeCommandHandler(this), new RequestErrorListener(this));
    }

    final void startSync() {
        // The flag is set before the timer starts, so a second trySync in between is already
        // blocked.
        syncing = true;
        showLoading(getActivity());
        syncTimer = createSyncTimer();
        syncTimer.start();
    }

    final void stopSync(){
        // Cancelling first keeps the timeout timer from firing after the sync has already ended.
        syncTimer.cancel();
        syncing = false;
        hideLoading();
    }

    final void trySync() {
        // Either no network or no parkingId only shows a message; a press while syncing does
        // nothing at all.
        if (!isNetworkAvailable() || parkingId == 0) {
            showMessage(R.string.config_box_no_network);
        } else {
            if (!syncing) {
                startSync();
                requestBatteryCommand();
            }
        }
    }

    // Gives up the sync after 15 seconds, ticking every second
    private CountDownTimer createSyncTimer() {
        return new ConnectTimeoutTimer(this, 15000, 1000);
    }

    final void saveCurrentTime(){
        // Expects an entry already stored for this device address; both stored times are set to
        // the same current moment, so showTimeDifference then compares two equal dates.
        BluetoothConfigs bluetoothConfigs = Preferences.getInstance().getObject("bluetoothConfigs" + device.getAddress(), BluetoothConfigs.class);
        bluetoothConfigs.setLastUpdatedAt(new GregorianCalendar().getTime());
        bluetoothConfigs.setBoxTime(new GregorianCalendar().getTime());
        Preferences.getInstance().putObject("bluetoothConfigs" + device.getAddress(), bluetoothConfigs);
        showConfigs(bluetoothConfigs);
    }

    final void sendBoxLog(){
        // A fresh LocationLogger backed by the tracker wraps the current boxLog; its logs are sent
        // as JSON from the shared Gson, and the same logger goes to both listeners.
        LocationLogger locationLogger = new LocationLogger(locationTracker);
        locationLogger.addLog(boxLog);
        apiClient.sendBoxLogs(new BoxLogsResponseListener(this, locationLogger), GsonProvider.getGson().toJson(locationLogger.getBoxLogs()),
                new BoxLogsErrorListener(this, locationLogger));
    }

    private void showConfigs(BluetoothConfigs bluetoothConfigs){
        // Each step filters on its own: null dates are skipped and battery readings outside 0 to
        // 110 are dropped.
        showLastSynced(bluetoothConfigs.getLastUpdatedAt());
        checkBatteryLevel(bluetoothConfigs.getBatteryLevel());
        showBoxTime(bluetoothConfigs.getBoxTime());
        showTimeDifference(bluetoothConfigs.getLastUpdatedAt(), bluetoothConfigs.getBoxTime());
    }

    private synchronized void showBoxTime(final Date boxTime){
        if(boxTime != null){
            getActivity().runOnUiThread(new DateTextUpdater(this, boxTime));
        }
    }

    private synchronized void showTimeDifference(final Date lastUpdated, final Date boxDate){
        if(lastUpdated != null && boxDate != null) {
            getActivity().runOnUiThread(new TimeSyncStatusUpdater(this, lastUpdated, boxDate));
        }
    }

    void handleResponses(BluetoothResponses responses){
        try{
            // The battery reply is read as a whole number, for example "87" gives 87, and the time
            // reply is parsed by DateUtils; a ParseException from the date ends the sync with a
            // connect error.
            int batteryLevel = Integer.parseInt(responses.getBatteryResponse().getResponse());
            Date boxTime = DateUtils.parseDate(responses.getTimeResponse().getResponse());
            // A new object replaces the whole stored entry, so the previous values for this
            // address are not merged in.
            BluetoothConfigs bluetoothConfigs = new BluetoothConfigs();
            bluetoothConfigs.setLastUpdatedAt(new GregorianCalendar().getTime());
            bluetoothConfigs.setBatteryLevel(batteryLevel);
            bluetoothConfigs.setBoxTime(boxTime);
            Preferences.getInstance().putObject("bluetoothConfigs" + device.getAddress(), bluetoothConfigs);
            showConfigs(bluetoothConfigs);
        }catch (ParseException e){
            e.printStackTrace();
            showMessage(R.string.config_box_connect_error);
            stopSync();
        }
    }

    // Readings outside 0..110 are not shown
    private void checkBatteryLevel(int batteryLevel){
        if(batteryLevel >=0 && batteryLevel <= 110){
            updateBatteryText(batteryLevel);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationTracker = new LocationTracker(getActivity(), this);
        btConnection = new BluetoothConnection(getActivity(), this, true);
        // Views are looked up on the activity, not on the fragment's own view, so the activity's
        // layout must hold these ids.
        syncStatusText = (STextView) getActivity().findViewById(R.id.sync_status_text);
        batteryLayout = (RelativeLayout) getActivity().findViewById(R.id.battery_layout);
        batteryLevelText = (STextView) getActivity().findViewById(R.id.battery_level);
        boxTimeText = (STextView) getActivity().findViewById(R.id.box_time);
        timeSyncStatusText = (STextView) getActivity().findViewById(R.id.time_sync_status);
        timeSyncButton = (SButton) getActivity().findViewById(R.id.time_sync_button);
        timeSyncButton.setOnClickListener(new SyncTimeClickListener(this));
        previewMenuItem = (MenuItem) getActivity().findViewById(R.id.action_preview);

        FloatingActionButton refreshButton = (FloatingActionButton) getActivity().findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        Intent intent = getActivity().getIntent();
        // The target device, parkingId and boxLog all come from the intent that opened this
        // screen.
        device = (BluetoothDevice) intent.getExtras().get("device_extra");
        parkingId = intent.getIntExtra("parkingId", 0);
        boxLog = intent.getParcelableExtra("box_log_extra");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OAuthToken token = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
        // Built in onCreateView, which runs before onActivityCreated, so the client exists before
        // the click listeners that can start a sync are attached.
        apiClient = new ApiClient("https://www.company.example/", token.getAccessToken());
        return inflater.inflate(R.layout.fragment_view_box_info, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A sync still running when the screen goes ends with it: its timer, scan and location updates.
        if (syncing) {
            stopSync();
        }
        // Scanning and location updates are stopped whatever the sync state, so neither outlives
        // the view.
        btConnection.stopScan();
        locationTracker.stopUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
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
    public void onDeviceFound(BluetoothDevice newDevice) {
        // Only a named device with the same address as the intent's device counts; keeping the new
        // instance gives sendToDevice a name, so the next command connects instead of scanning.
        if (newDevice.getName() != null && device.getAddress().equals(newDevice.getAddress())) {
            canConnect = true;
            device = newDevice;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached values for this device are shown on each resume, with no network or Bluetooth
        // traffic.
        if(device != null && device.getAddress() != null){
            BluetoothConfigs bluetoothConfigs = Preferences.getInstance().getObject("bluetoothConfigs" + device.getAddress(), BluetoothConfigs.class);
            if(bluetoothConfigs != null){
                showConfigs(bluetoothConfigs);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_config_box_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_config_box) {
            Intent intent = new Intent(getActivity(), ConfigBoxActivity.class);
            // The same three extras are passed on, so the config screen works on the same device,
            // parking and log.
            intent.putExtra("device_extra", device);
            intent.putExtra("parkingId", parkingId);
            intent.putExtra("box_log_extra", boxLog);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
       return super.onOptionsItemSelected(item);
    }

    private synchronized void updateBatteryText(int batteryLevel){
        getActivity().runOnUiThread(new BatteryLevelUpdater(this, batteryLevel));
    }

    void setBoxTime(String instruction, String key){
        apiClient.requestSetTimeCommand(parkingId, instruction, key, new SetTimeCommandListener(this), new SyncErrorListener(this));
    }

    @Override
    public void onDataReceived(String instruction, String response) {
        // The response is routed by exact string match with the instruction; an instruction
        // matching none of the three commands is ignored.
        if(instruction.equals(commands.getBatteryCommand())){
            sendBatteryResponse(response);
        } else if(instruction.equals(commands.getTimeCommand())){
            sendTimeResponse(response);
        } else if(instruction.equals(commands.getSetTimeCommand())){
            sendSetTimeResponse(response);
        }
    }

    @Override
    public void onTimeout() {
        // A connection attempt the SDK can't cancel may still time out after the screen is gone.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new OutOfRangeNotifier(this));
        }
    }

    @Override
    public void onScanStopped() {
    }

    private void showLastSynced(Date lastSynced) {
        if(lastSynced != null) {
            // The absolute value lets a stored time in the future still show an age; each
            // conversion truncates, so 90 s gives seconds 90 and minutes 1, showing the one-minute
            // plural, and 3.5 hours gives hours 3.
            long diff = Math.abs((new GregorianCalendar().getTime()).getTime() - lastSynced.getTime());
            long seconds = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
            long minutes = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
            long hours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (seconds <= 60) {
                setStatusText(getString(R.string.config_box_synced_just_now));
            } else if (minutes <= 60) {
                setStatusText(getResources().getQuantityString(R.plurals.numberOfMinutesAgo, (int) minutes, (int) minutes));
            } else if (hours <= 24) {
                setStatusText(getResources().getQuantityString(R.plurals.numberOfHoursAgo, (int) hours, (int) hours));
            } else {
                setStatusText(getResources().getQuantityString(R.plurals.numberOfDaysAgo, (int) days, (int) days));
            }
        }
    }

    @Override
    public void onDisconnected(String instruction) {
        // The connection object reports whether it already notified; only otherwise is the failure
        // shown, the sync stopped and the failure logged to the server.
        if (!btConnection.hasNotified()) {
            showMessage(R.string.config_box_connect_error);
            stopSync();
            boxLog.setResponseDecrypted(getString(R.string.config_box_connect_error));
            sendBoxLog();
        }
    }

    private void sendBatteryResponse(String battery) {
        // The raw device reply is stored on boxLog before it is forwarded.
        boxLog.setResponse(battery);
        apiClient.sendBatteryResponse(parkingId, battery, new BatteryResponseHandler(this), new BoxResponseErrorHandler(this));
    }

    synchronized void showMessage(final int resourceId) {
        getActivity().runOnUiThread(new ToastRunnable(this, resourceId));
    }

    private void sendTimeResponse(String response){
        apiClient.sendTimeResponse(parkingId, response, new TimeResponseListener(this), new TimeResponseErrorListener(this));
    }

    private void sendSetTimeResponse(String response){
        apiClient.sendSetTimeResponse(parkingId, response, new SyncResponseListener(this), new SyncErrorResponseListener(this));
    }

    void dispatchCommand(String command){
        // The command is recorded on boxLog even when it is not sent.
        boxLog.setCommand(command);
        // While a connection attempt is in progress the command is dropped rather than queued.
        if(!btConnection.isConnecting()){
            if(btConnection.isBluetoothEnabled()){
                sendToDevice(command);
            }else{
                // With Bluetooth off the sync ends at once and the user is asked to enable it; the
                // command is not retried afterwards.
                stopSync();
                btConnection.requestEnable();
            }
        }
    }

    // Without a known device name the device is scanned for first
    private void sendToDevice(String command){
        // Once canConnect is false it stays false, and every later command only rescans, until
        // onDeviceFound sets it back.
        if(!canConnect || device.getName() == null){
            canConnect = false;
            btConnection.startScan();
        }
        else{
            // Scanning is stopped before connecting, so the two do not run at the same time.
            btConnection.stopScan();
            btConnection.connect(device, command);
        }
    }

    private synchronized void setStatusText(final String text){
        // The text is set by TextUpdater on the UI thread.
        getActivity().runOnUiThread(new TextUpdater(this, text)
        );
    }
}
