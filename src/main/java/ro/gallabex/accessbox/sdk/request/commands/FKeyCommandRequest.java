/*
 * Fetches the set_f_key command for one secured parking with a bodiless GET, where model_id forms
 * part of the path. The reply is parsed into BluetoothCommands.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class FKeyCommandRequest extends JsonRequest<BluetoothCommands> {

    public FKeyCommandRequest(final int model_id, final Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.setFKeyCommandUrl(model_id), null, BluetoothCommands.class, listener, errorListener);
    }
}
