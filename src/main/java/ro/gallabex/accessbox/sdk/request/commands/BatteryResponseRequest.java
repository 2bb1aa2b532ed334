package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * response is copied into the query string unchanged. The URL is built immediately, so apiHostUrl
 * must be set first.
 */
public class BatteryResponseRequest extends JsonRequest<BluetoothResponse> {

    public BatteryResponseRequest(final int model_id, final String response, x<BluetoothResponse> responseListener, w errorListener) {
        super(0, ApiUrls.batteryResponseUrl(model_id, response), null, BluetoothResponse.class, responseListener, errorListener);
    }
}
