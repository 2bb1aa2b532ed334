/*
 * Fetches the time command for one secured parking with a bodiless GET, with model_id placed in
 * the path. The JSON reply is parsed into BluetoothCommands.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class TimeCommandRequest extends JsonRequest<BluetoothCommands> {

    public TimeCommandRequest(final int model_id, final Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.timeCommandUrl(model_id), null, BluetoothCommands.class, listener, errorListener);
    }
}
