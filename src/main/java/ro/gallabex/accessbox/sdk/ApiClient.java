/*
 * Exposes the SDK's server calls as one method each. Every method wraps its arguments and
 * callbacks into a dedicated request object and hands it to the shared RequestQueueManager
 * singleton. Methods return at once, and the result or failure arrives later through the Listener
 * or ErrorListener passed in. Commands for the box come back as BluetoothCommands from the
 * request*Command methods. The box's reply goes back through the matching send*Response method,
 * which yields a BluetoothResponse. Host and token live in static fields of ApiUrls, so every
 * instance shares them.
 */
package ro.gallabex.accessbox.sdk;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.AccessCommand;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;
import ro.gallabex.accessbox.sdk.models.ModuleInfo;
import ro.gallabex.accessbox.sdk.models.OwnedParkings;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;
import ro.gallabex.accessbox.sdk.request.commands.AccessCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.BatteryCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.BatteryResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.BleDetailRequest;
import ro.gallabex.accessbox.sdk.request.commands.BoxLogsRequest;
import ro.gallabex.accessbox.sdk.request.commands.FKeyCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.FKeyResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.InvitationRequest;
import ro.gallabex.accessbox.sdk.request.commands.OwnedParkingsRequest;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;
import ro.gallabex.accessbox.sdk.request.commands.SetModuleInfoCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.SetModuleInfoResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.SetTimeCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.SetTimeResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.SmartKeysRequest;
import ro.gallabex.accessbox.sdk.request.commands.TimeCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.TimeResponseRequest;

public class ApiClient {

    /**
     * Writes into ApiUrls static fields, so the values apply to all clients, including ones built
     * earlier. A null argument leaves the previous value in place, so new ApiClient(null, null)
     * reuses whatever an earlier client set.
     */
    public ApiClient(String apiHostUrl, String accessToken) {
        if (apiHostUrl != null) {
            ApiUrls.apiHostUrl = apiHostUrl;
        }
        if (accessToken != null) {
            ApiUrls.accessToken = accessToken;
        }
    }

    /**
     * This is the single path to the network for every public method; it only adds the request to
     * the shared queue and returns.
     */
    private void execute(Request toExecute) {
        RequestQueueManager.getInstance().addToRequestQueue(toExecute);
    }

    /**
     * Fetches the access command tied to a smart key id, delivered as an AccessCommand.
     */
    public void requestAccessCommand(int smartKeyId, Listener<AccessCommand> listener, ErrorListener errorListener) {
        execute(new AccessCommandRequest(smartKeyId, listener, errorListener));
    }

    /**
     * Reports a battery reply read from the box for the given parking; pairs with
     * requestBatteryCommand.
     */
    public void sendBatteryResponse(int parkingId, String response, Listener<BluetoothResponse> listener,
                                    ErrorListener errorListener) {
        execute(new BatteryResponseRequest(parkingId, response, listener, errorListener));
    }

    /**
     * Asks for commands that set the box clock, passing time and timeZone as given; the box's
     * reply is then reported through sendSetTimeResponse.
     */
    public void requestSetTimeCommand(int parkingId, String time, String timeZone,
                                     Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new SetTimeCommandRequest(parkingId, time, timeZone, listener, errorListener));
    }

    public void requestSmartKeys(Listener<SmartKeys> listener, ErrorListener errorListener) {
        execute(new SmartKeysRequest(listener, errorListener));
    }

    /**
     * Argument order differs from the parking methods: listener first, then the JSON body, then
     * the error listener. sendBoxLogs follows the same order.
     */
    public void createSmartKey(Listener<SmartKeyRoot> listener, String smartKeyJson, ErrorListener errorListener) {
        execute(new InvitationRequest(listener, smartKeyJson, errorListener));
    }

    /**
     * Looks up module information by the device MAC address rather than by a parking id.
     */
    public void getModuleInfo(String macAddress, Listener<ModuleInfo> listener, ErrorListener errorListener) {
        execute(new BleDetailRequest(macAddress, listener, errorListener));
    }

    public void requestBatteryCommand(int parkingId, Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new BatteryCommandRequest(parkingId, listener, errorListener));
    }

    public void sendTimeResponse(int parkingId, String response,
                                 Listener<BluetoothResponse> listener, ErrorListener errorListener) {
        execute(new TimeResponseRequest(parkingId, response, listener, errorListener));
    }

    public void sendBoxLogs(Listener<BoxLogsRoot> listener, String boxLogsJson, ErrorListener errorListener) {
        execute(new BoxLogsRequest(listener, boxLogsJson, errorListener));
    }

    public void getOwnedParkings(Listener<OwnedParkings> listener, ErrorListener errorListener) {
        execute(new OwnedParkingsRequest(listener, errorListener));
    }

    /**
     * Gets the commands for reading the box clock, and the reply goes back through
     * sendTimeResponse. Setting the clock uses the separate requestSetTimeCommand and
     * sendSetTimeResponse pair.
     */
    public void requestTimeCommand(int parkingId, Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new TimeCommandRequest(parkingId, listener, errorListener));
    }

    public void sendSetTimeResponse(int parkingId, String response, Listener<BluetoothResponse> listener,
                                    ErrorListener errorListener) {
        execute(new SetTimeResponseRequest(parkingId, response, listener, errorListener));
    }

    /**
     * Pairs with sendFkeyResponse: the returned commands go to the box, and its reply is sent back
     * there.
     */
    public void requestSetFkeyCommand(int parkingId, Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new FKeyCommandRequest(parkingId, listener, errorListener));
    }

    public void sendFkeyResponse(int parkingId, String response, Listener<BluetoothResponse> listener,
                                 ErrorListener errorListener) {
        execute(new FKeyResponseRequest(parkingId, response, listener, errorListener));
    }

    /**
     * Unlike the other command requests, this one carries a JSON body with the module info to set;
     * the box's reply goes to sendModuleInfoResponse.
     */
    public void requestSetModuleInfoCommand(int parkingId, String moduleInfoJson, Listener<BluetoothCommands> listener,
                                            ErrorListener errorListener) {
        execute(new SetModuleInfoCommandRequest(parkingId, moduleInfoJson, listener, errorListener));
    }

    public void sendModuleInfoResponse(int parkingId, String moduleInfoJson, Listener<BluetoothResponse> listener,
                                       ErrorListener errorListener) {
        execute(new SetModuleInfoResponseRequest(parkingId, moduleInfoJson, listener, errorListener));
    }
}
