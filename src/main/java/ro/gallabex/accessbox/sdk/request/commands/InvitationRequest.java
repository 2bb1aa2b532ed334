/*
 * Posts the caller's JSON body to the invitations endpoint. The server's answer is parsed into
 * SmartKeyRoot and passed to listener, or the failure to errorListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class InvitationRequest extends JsonRequest<SmartKeyRoot> {

    public InvitationRequest(final Listener<SmartKeyRoot> listener, final String body, final ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.invitationsUrl(), body, SmartKeyRoot.class, listener, errorListener);
    }
}
