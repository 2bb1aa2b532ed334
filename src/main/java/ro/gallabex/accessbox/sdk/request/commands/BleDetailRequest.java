/*
 * Looks up module details by MAC address with a GET to ble_detail, passing mac_address as a query
 * parameter. The reply is parsed into ModuleInfo for responseListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.ModuleInfo;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class BleDetailRequest extends JsonRequest<ModuleInfo> {
    public BleDetailRequest(final String mac_address, Listener<ModuleInfo> responseListener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.bleDetailUrl(mac_address), null, ModuleInfo.class, responseListener, errorListener);
    }

}
