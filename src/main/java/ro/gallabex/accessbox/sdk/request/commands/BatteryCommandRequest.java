/*
 * Fetches the battery command for one secured parking by GET, with model_id placed in the URL
 * path. The JSON reply is parsed into BluetoothCommands for responseListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class BatteryCommandRequest extends JsonRequest<BluetoothCommands> {

    public BatteryCommandRequest(final int model_id, Listener<BluetoothCommands> responseListener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.batteryCommandUrl(model_id), null, BluetoothCommands.class, responseListener, errorListener);
    }

}
