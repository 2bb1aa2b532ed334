package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * body is passed through unchanged. The URL is resolved immediately, which requires apiHostUrl to
 * be set already.
 */
public class InvitationRequest extends JsonRequest<SmartKeyRoot> {

    public InvitationRequest(final x<SmartKeyRoot> listener, final String body, final w errorListener) {
        super(1, ApiUrls.invitationsUrl(), body, SmartKeyRoot.class, listener, errorListener);
    }
}
