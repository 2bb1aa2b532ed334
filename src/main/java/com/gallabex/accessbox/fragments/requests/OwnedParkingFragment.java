/*
 * Shows the access boxes of one owned parking that are in Bluetooth range and lets the owner
 * configure a box or send an access invitation. onActivityCreated parses the parking from the
 * launching intent and builds the scanner, adapter and API client. onStart fetches smart keys when
 * online, and OwnedKeysCallback caches them and sets needsReload. onResume clears the list, loads
 * keys and starts a scan, whose found devices OwnedDeviceFoundRunnable matches through
 * findSmartKeyByMac. onPause stops the scan.
 */
package com.gallabex.accessbox.fragments.requests;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.AccessInvitationActivity;
import com.gallabex.accessbox.activities.ViewBoxInfoActivity;
import com.gallabex.accessbox.adapters.SmartKeyListAdapter;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.util.SmartKeyListener;
import com.gallabex.accessbox.views.SButton;

import java.util.GregorianCalendar;

import ro.gallabex.accessbox.sdk.ApiClient;
import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;
import ro.gallabex.accessbox.sdk.util.GsonProvider;
import ro.gallabex.accessbox.sdk.models.AccessPointRoot;
import ro.gallabex.accessbox.sdk.models.OwnedParking;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

public class OwnedParkingFragment extends Fragment implements
    View.OnClickListener, SmartKeyListener, BluetoothListener {

  /**
   * Indicates if the smart keys need to be reloaded from the preferences.
   */
  boolean needsReload = true;

  /**
   * Bluetooth connection.
   */
  private BluetoothConnection bluetoothScanner;

  /**
   * Parsed from the intent's "gsonOwnedParking" extra; its id filters keys in findSmartKeyByMac
   * and is passed to the opened activities.
   */
  private OwnedParking ownedParking;

  /**
   * The used bluetooth keys adapter.
   */
  SmartKeyListAdapter keyAdapter;

  /**
   * Assigned in refreshKeyList just before the scan starts, so it is set whenever found devices
   * are matched.
   */
  private SmartKeys smartKeys;

  private ApiClient apiClient;

  /**
   * False when no network is active; true while the active one is connected or connecting.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context
        .CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  /**
   * Make request to server, retrieve access info.
   */
  private void fetchKeys() {
    // request the keys used to open these boxes
    apiClient.requestSmartKeys(new OwnedKeysCallback(this), new OwnedErrorCallback(this));
  }

  /**
   * Reads the cache only when needsReload is set, clearing the flag, and otherwise reuses the
   * current set. A missing cache or unset field yields an empty SmartKeys, so callers never get
   * null. After a fetch sets the flag, one call reads Preferences and later calls return that same
   * object.
   */
  private SmartKeys loadSmartKeys() {

    SmartKeys loadedKeys;

    if (needsReload) {
      loadedKeys = Preferences.getInstance().getObject("smartKeys", SmartKeys.class);
      needsReload = false;
    }
    else {
      loadedKeys = smartKeys;
    }
    return loadedKeys == null ? new SmartKeys() : loadedKeys;
  }

  /**
   * Refresh all found boxes in range and start a new Bluetooth scan.
   */
  private void refreshKeyList() {

    // A scan already running is left alone, so the list is not cleared mid-scan.
    if (!bluetoothScanner.isScanning()) {
      if (bluetoothScanner.isBluetoothEnabled()) {
        // remove all cached devices
        keyAdapter.smartKeys.clear();
        keyAdapter.notifyDataSetChanged();
        // Loaded before startScan so devices are matched against the latest keys.
        smartKeys = loadSmartKeys();
        bluetoothScanner.startScan();
      }
      else {
        // request bluetooth
        bluetoothScanner.requestEnable();
      }
    }
  }

  /**
   * Returns the first key that belongs to this parking, is available now and has an access point
   * with exactly this MAC string; null when none matches.
   */
  SmartKey findSmartKeyByMac(String macAddress) {

    for (SmartKeyRoot smartKeyRoot : smartKeys.getSmartKeys()) {
      SmartKey smartKey = smartKeyRoot.getSmartKey();

      // check if access box belongs to this parking
      if (smartKey.getSecuredParkingId() != ownedParking.getId()) {
        continue;
      }
      // check if the smart key is valid
      if (!smartKey.isAvailableAt(new GregorianCalendar())) {
        continue;
      }
      // check if the smart key provides access to the discovered device
      for (AccessPointRoot accessPointRoot : smartKey.getAccessPoints()) {
        if (accessPointRoot.getAccessPoint().getMacAddress().equals(macAddress)) {
          return smartKey;
        }
      }
    }

    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_owned_parking_info, container, false);
  }

  @Override
  public void onDeviceFound(final BluetoothDevice device) {
    // The adapter is changed only on the UI thread, so the work is posted there.
    getActivity().runOnUiThread(new OwnedDeviceFoundRunnable(this, device));
  }

  @Override
  public void onDataReceived(String command, String response) {

  }

  @Override
  public void onTimeout() {

  }

  @Override
  public void onDisconnected(String command) {

  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);

    bluetoothScanner = new BluetoothConnection(getActivity(), this, false);

    Bundle bundle = getActivity().getIntent().getExtras();
    // Requires the launching intent to carry this extra as a JSON string.
    String ownedGsonString = (String) bundle.get("gsonOwnedParking");
    ownedParking = GsonProvider.getGson().fromJson(ownedGsonString, OwnedParking.class);

    // Without a location the paragraph keeps its layout text.
    if (ownedParking.getLocation() != null) {
      final TextView parkingLocation = (TextView) getActivity().findViewById(R.id.textview_paragraph);
      parkingLocation.setText(ownedParking.getLocation().getAddress());
    }

    keyAdapter = new SmartKeyListAdapter(getActivity(), getString(R.string.bluetooth_keys_action_configure), this);

    ListView boxesList = (ListView) getActivity().findViewById(R.id.access_boxes_list);
    TextView emptyList = (TextView) getActivity().findViewById(R.id.textview_empty_list);
    // The empty message shows automatically while the adapter holds no keys.
    boxesList.setEmptyView(emptyList);
    boxesList.setAdapter(keyAdapter);

    OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);
    // Requires an OAuth token stored under "newOauthToken"; its access token is used for the smart
    // key requests.
    apiClient = new ApiClient("https://www.backend.example/", oAuthToken.getAccessToken());

    // bind click listener
    SButton inviteButton = (SButton) getActivity().findViewById(R.id.invite_button);
    inviteButton.setOnClickListener(this);
  }

  @Override
  public void onScanStopped() {

  }

  @Override
  public void onClick(View view) {

    Intent intent = new Intent(getActivity(), AccessInvitationActivity.class);
    intent.putExtra("parkingId", ownedParking.getId());
    getActivity().startActivity(intent);
    // Called right after startActivity so the new screen slides in from the right.
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onSmartKey(SmartKey smartKey) {

    Intent intent = new Intent(getActivity(), ViewBoxInfoActivity.class);
    // The device attached by OwnedDeviceFoundRunnable is passed on, along with the parking id and
    // a location log tagged "control".
    intent.putExtra("device_extra", smartKey.getBluetoothDevice());
    intent.putExtra("parkingId", ownedParking.getId());
    // log location
    intent.putExtra("box_log_extra", LocationLogger.createLog(smartKey, "control"));
    getActivity().startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each return to the screen clears the list and rescans, picking up keys cached by a fetch
    // that finished meanwhile.
    refreshKeyList();
  }

  @Override
  public void onPause() {
    super.onPause();
    // onResume starts a fresh scan.
    bluetoothScanner.stopScan();
  }

  @Override
  public void onStart() {
    super.onStart();
    // load keys only if the network is present
    if (isNetworkAvailable()) {
      fetchKeys();
    }
  }
}
