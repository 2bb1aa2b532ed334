/*
 * Fetches the driver's active smart keys by GET to smartKeysUrl, which always adds is_active=true.
 * The JSON reply is parsed into SmartKeys for smartKeysListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.SmartKeys;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class SmartKeysRequest extends JsonRequest<SmartKeys> {

    public SmartKeysRequest(final Listener<SmartKeys> smartKeysListener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.smartKeysUrl(), null, SmartKeys.class, smartKeysListener, errorListener);
    }
}
