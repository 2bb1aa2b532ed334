/*
 * Posts the caller's ready-made JSON body to the box_logs endpoint. The reply is parsed into
 * BoxLogsRoot and delivered to listener; errors go to errorListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class BoxLogsRequest extends JsonRequest<BoxLogsRoot>{

    public BoxLogsRequest(final Listener<BoxLogsRoot> listener, final String body, final ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.boxLogsUrl(), body, BoxLogsRoot.class, listener, errorListener);
    }
}
