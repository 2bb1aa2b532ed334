package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Sends no body. model_id is fixed into the URL at construction, which throws ConfigException if
 * apiHostUrl is unset.
 */
public class BatteryCommandRequest extends JsonRequest<BluetoothCommands> {

    public BatteryCommandRequest(final int model_id, x<BluetoothCommands> responseListener, w errorListener) {
        super(0, ApiUrls.batteryCommandUrl(model_id), null, BluetoothCommands.class, responseListener, errorListener);
    }

}
