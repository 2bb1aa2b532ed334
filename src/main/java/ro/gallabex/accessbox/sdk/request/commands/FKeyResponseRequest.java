/*
 * Reports an F-key setting result by GET. model_id goes into the path and the response string into
 * the "response" query parameter, and the reply is parsed into BluetoothResponse.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class FKeyResponseRequest extends JsonRequest<BluetoothResponse> {

    public FKeyResponseRequest(final int model_id, final String response, final Listener<BluetoothResponse> listener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.setFKeyResponseUrl(model_id, response), null, BluetoothResponse.class, listener, errorListener);
    }
}
