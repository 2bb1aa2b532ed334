/*
 * Posts the caller's JSON body to set_module_info_command for one secured parking. key_id is
 * unboxed to int for the URL, so a null key_id throws NullPointerException. The reply is parsed
 * into BluetoothCommands.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class SetModuleInfoCommandRequest extends JsonRequest<BluetoothCommands> {

    public SetModuleInfoCommandRequest(Integer key_id, String body, final Listener<BluetoothCommands> listener, ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.setModuleInfoCommandUrl(key_id), body, BluetoothCommands.class, listener, errorListener);
    }
}
