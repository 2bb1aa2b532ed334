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
import ro.gallabex.accessbox.sdk.request.commands.LegacyTimeResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.OwnedParkingsRequest;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;
import ro.gallabex.accessbox.sdk.request.commands.SetModuleInfoCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.SetModuleInfoResponseRequest;
import ro.gallabex.accessbox.sdk.request.commands.SetTimeCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.SmartKeysRequest;
import ro.gallabex.accessbox.sdk.request.commands.TimeCommandRequest;
import ro.gallabex.accessbox.sdk.request.commands.TimeResponseRequest;

/**
 * Each method builds one request and queues it; none of them returns a result.
 */
public class ApiClient {

    /**
     * Both values go into static fields in ApiUrls, so they apply to every ApiClient and to every
     * later request. A null argument keeps the current value.
     */
    public ApiClient(String apiHostUrl, String accessToken) {
        if (apiHostUrl != null) {
            ApiUrls.apiHostUrl = apiHostUrl;
        }
        if (accessToken != null) {
            ApiUrls.accessToken = accessToken;
        }
    }

    private void execute(Request toExecute) {
        // Every request goes onto the single shared queue from getInstance.
        RequestQueueManager.getInstance().addToRequestQueue(toExecute);
    }

    public void requestAccessCommand(int authId, Listener<AccessCommand> listener, ErrorListener errorListener) {
        execute(new AccessCommandRequest(authId, listener, errorListener));
    }

    public void sendBatteryResponse(int authId, String response, Listener<BluetoothResponse> listener,
                                    ErrorListener errorListener) {
        execute(new BatteryResponseRequest(authId, response, listener, errorListener));
    }

    public void requestSetTimeCommand(int authId, String timestamp, String dateTime,
                                     Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new SetTimeCommandRequest(authId, timestamp, dateTime, listener, errorListener));
    }

    public void requestSmartKeys(Listener<SmartKeys> listener, ErrorListener errorListener) {
        execute(new SmartKeysRequest(listener, errorListener));
    }

    public void createSmartKey(Listener<SmartKeyRoot> listener, String verificationCode, ErrorListener errorListener) {
        execute(new InvitationRequest(listener, verificationCode, errorListener));
    }

    /**
     * The parameter shares the class name. In the argument list it refers to the String, while
     * after new it still names the request class.
     */
    public void getModuleInfo(String BleDetailRequest, Listener<ModuleInfo> listener, ErrorListener errorListener) {
        execute(new BleDetailRequest(BleDetailRequest, listener, errorListener));
    }

    public void requestBatteryCommand(int id, Listener<BluetoothCommands> listener, ErrorListener error_listener) {
        execute(new BatteryCommandRequest(id, listener, error_listener));
    }

    public void sendTimeResponse(int id, String toCompute,
                                 Listener<BluetoothResponse> listener, ErrorListener error_listener) {
        execute(new TimeResponseRequest(id, toCompute, listener, error_listener));
    }

    public void sendBoxLogs(Listener<BoxLogsRoot> listener, String toCompute, ErrorListener error_listener) {
        execute(new BoxLogsRequest(listener, toCompute, error_listener));
    }

    public void getOwnedParkings(Listener<OwnedParkings> listener, ErrorListener error_listener) {
        execute(new OwnedParkingsRequest(listener, error_listener));
    }

    public void requestTimeCommand(int type, Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        execute(new TimeCommandRequest(type, listener, errorListener));
    }

    public void sendSetTimeResponse(int type, String response, Listener<BluetoothResponse> listener,
                                    ErrorListener errorListener) {
        execute(new LegacyTimeResponseRequest(type, response, listener, errorListener));
    }

    public void getFkeyCommand(int id, Listener<BluetoothCommands> listener, ErrorListener error_listener) {
        execute(new FKeyCommandRequest(id, listener, error_listener));
    }

    public void sendFkeyResponse(int id, String toCompute, Listener<BluetoothResponse> listener,
                                 ErrorListener error_listener) {
        execute(new FKeyResponseRequest(id, toCompute, listener, error_listener));
    }

    public void getModuleInfoCommand(int id, String toCompute, Listener<BluetoothCommands> listener,
                                    ErrorListener error_listener) {
        execute(new SetModuleInfoCommandRequest(id, toCompute, listener, error_listener));
    }

    public void sendModuleInfoResponse(int id, String toCompute, Listener<BluetoothResponse> listener,
                                       ErrorListener error_listener) {
        execute(new SetModuleInfoResponseRequest(id, toCompute, listener, error_listener));
    }
}
