/*
 * Sends a GET with no body to ApiUrls.accessCommandUrl for the given key_id. The JSON reply is
 * parsed into AccessCommand and handed to the listener; failures go to errorListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.AccessCommand;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class AccessCommandRequest extends JsonRequest<AccessCommand> {

    public AccessCommandRequest(final int key_id, Listener<AccessCommand> listener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.accessCommandUrl(key_id), null, AccessCommand.class, listener, errorListener);
    }
}
