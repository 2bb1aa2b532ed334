/*
 * Reports a battery response by GET: model_id goes into the path and the response string into the
 * "response" query parameter. The server's reply is parsed into BluetoothResponse.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class BatteryResponseRequest extends JsonRequest<BluetoothResponse> {

    public BatteryResponseRequest(final int model_id, final String response, Listener<BluetoothResponse> responseListener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.batteryResponseUrl(model_id, response), null, BluetoothResponse.class, responseListener, errorListener);
    }
}
