/*
 * Builds a GET request whose address comes from setTimeResponseUrl with the key and response
 * string. The JsonRequest parent parses the reply into a BluetoothResponse and passes it to
 * listener, or passes a failure to errorListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * key_id fills the model_id slot of setTimeResponseUrl. Construction throws ConfigException while
 * apiHostUrl is null.
 */
public class SetTimeResponseRequest extends JsonRequest<BluetoothResponse> {

    public SetTimeResponseRequest(final int key_id, final String response, final Listener<BluetoothResponse> listener, final ErrorListener errorListener) {
        // No body is sent, so the key and response reach the server only through the URL.
        super(Request.Method.GET, ApiUrls.setTimeResponseUrl(key_id, response), null, BluetoothResponse.class, listener, errorListener);
    }
}
