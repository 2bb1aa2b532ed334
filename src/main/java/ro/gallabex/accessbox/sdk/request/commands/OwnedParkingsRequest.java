package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.OwnedParkings;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Sends no body and takes no id. Constructing it still requires apiHostUrl, because the URL is
 * resolved right away.
 */
public class OwnedParkingsRequest extends JsonRequest<OwnedParkings> {

    public OwnedParkingsRequest(final x<OwnedParkings> ownedParkingsListener, w errorListener) {
        super(0, ApiUrls.ownedParkingsUrl(), null, OwnedParkings.class, ownedParkingsListener, errorListener);
    }
}
