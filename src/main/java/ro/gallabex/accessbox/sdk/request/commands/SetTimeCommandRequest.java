/*
 * Requests a set-time command by GET. model_id goes into the path, while time and time_zone become
 * the "time" and "time_zone_name" query parameters, inserted as given. The reply is parsed into
 * BluetoothCommands.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class SetTimeCommandRequest extends JsonRequest<BluetoothCommands> {

    public SetTimeCommandRequest(final int model_id, final String time, final String time_zone, final Listener<BluetoothCommands> listener, final ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.setTimeCommandUrl(model_id, time, time_zone), null, BluetoothCommands.class, listener, errorListener);
    }
}
