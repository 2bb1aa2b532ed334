/*
 * Posts the caller's JSON body to set_module_info_response for one secured parking. key_id is
 * unboxed to int when the URL is built, so it must not be null. The reply becomes a
 * BluetoothResponse.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class SetModuleInfoResponseRequest extends JsonRequest<BluetoothResponse> {

    public SetModuleInfoResponseRequest(final Integer key_id, final String body, final Listener<BluetoothResponse> listener, final ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.setModuleInfoResponseUrl(key_id), body, BluetoothResponse.class, listener, errorListener);
    }
}
