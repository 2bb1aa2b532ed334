/*
 * Lists the signed-in driver's secured parkings with a bodiless GET to ownedParkingsUrl. The JSON
 * reply is parsed into OwnedParkings for ownedParkingsListener.
 */
package ro.gallabex.accessbox.sdk.request.commands;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.OwnedParkings;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

public class OwnedParkingsRequest extends JsonRequest<OwnedParkings> {

    public OwnedParkingsRequest(final Listener<OwnedParkings> ownedParkingsListener, ErrorListener errorListener) {
        super(Request.Method.GET, ApiUrls.ownedParkingsUrl(), null, OwnedParkings.class, ownedParkingsListener, errorListener);
    }
}
