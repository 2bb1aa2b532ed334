package ro.gallabex.accessbox.sdk;

import com.a.a.q;
import com.a.a.w;
import com.a.a.x;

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

    private void execute(q toExecute) {
        // Every request goes onto the single shared queue from getInstance.
        RequestQueueManager.getInstance().addToRequestQueue(toExecute);
    }

    public void sendAccessCommand(int authId, x<AccessCommand> listener, w errorListener) {
        execute(new AccessCommandRequest(authId, listener, errorListener));
    }

    public void sendCommandWithResponse(int authId, String response, x<BluetoothResponse> listener,
                                        w errorListener) {
        execute(new BatteryResponseRequest(authId, response, listener, errorListener));
    }

    public void fetchCommands(int authId, String timestamp, String dateTime,
                              x<BluetoothCommands> listener, w errorListener) {
        execute(new SetTimeCommandRequest(authId, timestamp, dateTime, listener, errorListener));
    }

    public void fetchSmartKeys(x<SmartKeys> listener, w errorListener) {
        execute(new SmartKeysRequest(listener, errorListener));
    }

    public void fetchSmartKeyRoot(x<SmartKeyRoot> listener, String verificationCode, w errorListener) {
        execute(new InvitationRequest(listener, verificationCode, errorListener));
    }

    /**
     * The parameter shares the class name. In the argument list it refers to the String, while
     * after new it still names the request class.
     */
    public void fetchModuleInfo(String BleDetailRequest, x<ModuleInfo> listener, w errorListener) {
        execute(new BleDetailRequest(BleDetailRequest, listener, errorListener));
    }

    public void fetchCommandsById(int id, x<BluetoothCommands> listener, w error_listener) {
        execute(new BatteryCommandRequest(id, listener, error_listener));
    }

    public void fetchResponseById(int id, String toCompute,
                                  x<BluetoothResponse> listener, w error_listener) {
        execute(new TimeResponseRequest(id, toCompute, listener, error_listener));
    }

    public void fetchBoxLogs(x<BoxLogsRoot> listener, String toCompute, w error_listener) {
        execute(new BoxLogsRequest(listener, toCompute, error_listener));
    }

    public void fetchOwnedParkings(x<OwnedParkings> listener, w error_listener) {
        execute(new OwnedParkingsRequest(listener, error_listener));
    }

    public void fetchCommandsByType(int type, x<BluetoothCommands> listener, w errorListener) {
        execute(new TimeCommandRequest(type, listener, errorListener));
    }

    public void fetchResponseByType(int type, String response, x<BluetoothResponse> listener,
                                    w errorListener) {
        execute(new LegacyTimeResponseRequest(type, response, listener, errorListener));
    }

    public void fetchCommandList(int id, x<BluetoothCommands> listener, w error_listener) {
        execute(new FKeyCommandRequest(id, listener, error_listener));
    }

    public void fetchResponseList(int id, String toCompute, x<BluetoothResponse> listener,
                                  w error_listener) {
        execute(new FKeyResponseRequest(id, toCompute, listener, error_listener));
    }

    public void fetchBoxCommand(int id, String toCompute, x<BluetoothCommands> listener,
                                w error_listener) {
        execute(new SetModuleInfoCommandRequest(id, toCompute, listener, error_listener));
    }

    public void fetchBoxResponse(int id, String toCompute, x<BluetoothResponse> listener,
                                 w error_listener) {
        execute(new SetModuleInfoResponseRequest(id, toCompute, listener, error_listener));
    }
}
