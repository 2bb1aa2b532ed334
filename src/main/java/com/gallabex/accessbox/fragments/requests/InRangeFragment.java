package com.gallabex.accessbox.fragments.requests;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.adapters.SmartKeyListAdapter;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.util.SmartKeyListener;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;
import ro.gallabex.accessbox.sdk.models.AccessPointRoot;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

/**
 * Fragment for displaying a list of smart keys that are currently in Bluetooth range.
 */
public class InRangeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SmartKeyListener, BluetoothListener {

  /** Smart keys loaded from the server or the local cache. */
  SmartKeys smartKeys;

  /**
   * Read from the "from_widget" preference. When it is set, the refresh callback does nothing and
   * the host finishes after the first scan completes.
   */
  private boolean fromWidget = false;
  /**
   * Bluetooth connection.
   */
  private BluetoothConnection bluetoothScanner;

  private Intent launchIntent;

  /**
   * The used bluetooth keys adapter.
   */
  SmartKeyListAdapter keyAdapter;

  SwipeRefreshLayout refreshLayout;

  private ApiClient apiClient;

  /**
   * True while a network is connected or connecting. Having no active network counts as offline.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Refresh smart keys by making a network request or displaying the local cache.
   */
  private void refreshKeys() {

    // When online, keys are fetched first and the success callback starts the scan. When offline,
    // scanning matches against the keys already held in smartKeys.
    if (isNetworkAvailable()) {
      fetchSmartKeys();
    }
    else {
      showCachedKeys();
    }
  }

  /**
   * Fetch the smart keys from the server.
   */
  private void fetchSmartKeys() {
    apiClient.requestSmartKeys(new InRangeKeysCallback(this), new InRangeErrorCallback(this));
  }

  /**
   * Load smart keys from preferences.
   *
   * @return the SmartKeys object.
   */
  private SmartKeys loadCachedSmartKeys() {

    // A missing entry yields an empty SmartKeys, so later lookups iterate nothing instead of
    // handling null.
    SmartKeys loadedKeys = Preferences.getInstance().getObject("smartKeys", SmartKeys.class);
    return loadedKeys == null ? new SmartKeys() : loadedKeys;
  }

  /**
   * Clear the device list and start a new Bluetooth scan.
   */
  final void showCachedKeys() {
    // clear the list and begin Bluetooth scanning
    refreshLayout.setRefreshing(true);

    // A scan already in progress keeps running with its current list. Nothing is cleared.
    if (!bluetoothScanner.isScanning()) {
      if (bluetoothScanner.isBluetoothEnabled()) {
        showEmptyList();
        // remove all cached devices
        keyAdapter.smartKeys.clear();
        // refresh list to display the empty message.
        keyAdapter.notifyDataSetChanged();
        // start a new bluetooth scan
        bluetoothScanner.startScan();
      }
      else {
        // request bluetooth
        bluetoothScanner.requestEnable();
      }
    }

    // The spinner stops here on every branch. Scan results arrive later through onDeviceFound.
    refreshLayout.setRefreshing(false);
  }

  /**
   * Iterate through all discovered keys and update the device keys for the widget.
   */
  private void updateWidgetDeviceKeys() {

    // Merges the devices found in this scan into the stored widget list, matching them by
    // Bluetooth address.
    DeviceKeys previousKeysForWidget
        = Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class);
    // None is stored once a logout has cleared the session; its keys are not stored again.
    if (previousKeysForWidget == null) {
      return;
    }
    ArrayList<DeviceKey> deviceKeysToRemove = new ArrayList<>();
    for (SmartKey smartKey : keyAdapter.smartKeys) {
      boolean found = false;
      for (DeviceKey deviceKey : previousKeysForWidget.getDeviceKeys()) {
        if (smartKey.getBluetoothDevice().getAddress()
            .equals(deviceKey.getBluetoothDevice().getAddress())) {

          // update the device key using most recent data
          deviceKey.updateFromSmartKey(smartKey);
          // also update favorite device keys
          updateFavoriteKeys(smartKey);
          found = true;

          // store devices pending removal
          if (smartKey.getId() <= 0) {
            // Removal waits until after the loops, because removing from the list being iterated
            // would throw ConcurrentModificationException.
            deviceKeysToRemove.add(deviceKey);
          }
        }
      }

      // add new keys that can be opened to the widget keys
      if (!found && smartKey.canBeOpened()) {
        // Only unmatched addresses are appended, and only for keys that can be opened. A known
        // address updates its existing entry above instead.
        previousKeysForWidget.getDeviceKeys().add(new DeviceKey(smartKey));
      }
    }
    // then remove keys that cannot be used
    previousKeysForWidget.getDeviceKeys().removeAll(deviceKeysToRemove);
    Preferences.getInstance().putObject("deviceKeysForWidget", previousKeysForWidget);
  }

  /**
   * Display an empty list message.
   */
  private void showEmptyList() {
    TextView emptyListMessage = (TextView) getActivity().findViewById(R.id.empty_list);
    emptyListMessage.setText(R.string.in_range_parkings_list_empty);
    emptyListMessage.setVisibility(View.VISIBLE);
  }

  /**
   * Hide the empty list message.
   */
  final void hideEmptyList() {
    TextView emptyListMessage = (TextView) getActivity().findViewById(R.id.empty_list);
    emptyListMessage.setVisibility(View.GONE);
  }

  /**
   * Update or remove the stored favorite device keys that match the given smart key.
   *
   * @param smartKey the newly discovered {@link SmartKey}.
   */
  private void updateFavoriteKeys(SmartKey smartKey) {

    // Favorites live in three slots, "favoriteDeviceKey0" to "favoriteDeviceKey2". Every slot
    // holding the scanned address is updated, not just the first.
    for (int i = 0; i < 3; i++) {
      String storageKey = "favoriteDeviceKey" + i;
      DeviceKey deviceKey = Preferences.getInstance().getObject(storageKey, DeviceKey.class);
      if (deviceKey != null && smartKey.getBluetoothDevice().getAddress()
          .equals(deviceKey.getBluetoothDevice().getAddress())) {

        // update specific device key
        deviceKey.updateFromSmartKey(smartKey);
        if (smartKey.getId() <= 0) {
          // remove device key if it can't be used anymore
          Preferences.getInstance().putObject(storageKey, null);
        }
        else {
          // store device key
          Preferences.getInstance().putObject(storageKey, deviceKey);
        }
      }
    }
  }

  /**
   * Returns the first key, in stored order, that is valid at the current time and lists an access
   * point with this MAC. Returns null when none matches.
   */
  SmartKey findSmartKeyByMac(String macAddress) {

    for (SmartKeyRoot smartKeyRoot : smartKeys.getSmartKeys()) {
      SmartKey smartKey = smartKeyRoot.getSmartKey();

      // check if the key is currently valid
      if (!smartKey.isAvailableAt(new GregorianCalendar())) {
        continue;
      }

      // check if the key provides access to the discovered MAC
      for (AccessPointRoot accessPointRoot : smartKey.getAccessPoints()) {
        // Exact, case-sensitive string comparison with the scanned address.
        if (accessPointRoot.getAccessPoint().getMacAddress().equals(macAddress)) {
          return smartKey;
        }
      }
    }

    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
    return inflater.inflate(R.layout.fragment_in_range, container, false);
  }

  @Override
  public void onRefresh() {
      // With fromWidget set, this entry point starts no scan, so refreshKeys in onStart() is the
      // only trigger.
      if (!fromWidget)
        refreshKeys();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // try to scan again if the user allowed bluetooth
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      showCachedKeys();
    }
  }

  @Override
  public void onDeviceFound(final BluetoothDevice device) {
    // The adapter and its views must only be changed on the UI thread, so the lookup and insertion
    // run in the posted runnable.
    getActivity().runOnUiThread(new InRangeDeviceFoundRunnable(this, device));
  }

  @Override
  public void onDataReceived(String command, String response) {
    // this isn't used
  }

  @Override
  public void onStart() {
    super.onStart();
    // Bluetooth request happens only if non-existent, otherwise performs a scan refresh
    refreshKeys();
  }

  @Override
  public void onActivityCreated(Bundle savedBundle) {
    super.onActivityCreated(savedBundle);

    // bluetooth connection
    bluetoothScanner = new BluetoothConnection(getActivity(), this, false);
    refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setOnRefreshListener(this);

    keyAdapter = new SmartKeyListAdapter(getActivity(),
        getString(R.string.bluetooth_keys_action_open), this);
    ListView listView = (ListView) getActivity().findViewById(R.id.listView);
    listView.setAdapter(keyAdapter);
    showEmptyList();
    // Cached keys are loaded before any fetch, so an offline scan can still match devices.
    smartKeys = loadCachedSmartKeys();
    OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
    apiClient = new ApiClient("https://www.backend.example/", oAuthToken.getAccessToken());
    launchIntent = getActivity().getIntent();
    fromWidget = Preferences.getInstance().getBoolean("from_widget");
  }

  @Override
  public void onScanStopped() {
    // update device keys that are allowed for the widget
    updateWidgetDeviceKeys();
    // The widgets are refreshed after the stored widget keys are rewritten, so they read the new
    // list.
    AccessBoxApplication.refreshPopularsWidget(getActivity());
    AccessBoxApplication.refreshFavoritesWidget(getActivity());
    if(fromWidget){
      // A widget launch finishes this activity, and those below it with the same affinity, once
      // the first scan completes.
      getActivity().finishAffinity();
    }
  }

  @Override
  public void onTimeout() {

  }

  @Override
  public void onDisconnected(String command) {

  }

  @Override
  public void onSmartKey(SmartKey smartKey) {

    if (bluetoothScanner.isBluetoothEnabled()) {

      Intent intent = new Intent(getActivity(), SendDataActivity.class);
      // This log is tagged "in"; the owned-parking screen tags its logs "control".
      intent.putExtra("box_log_extra", LocationLogger.createLog(smartKey, "in"));
      intent.putExtra("device_key", new DeviceKey(smartKey));
      intent.putExtra("from_app", true);
      // Stored as the string "false", not a boolean, before SendDataActivity starts.
      Preferences.getInstance().putString("keyOpened", "false");
      getActivity().startActivity(intent);
    }
    else {
      // Nothing is launched while Bluetooth is off, so the user must tap again after enabling it.
      bluetoothScanner.requestEnable();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops any running scan so no more results are posted to this fragment.
    bluetoothScanner.stopScan();
  }
}
