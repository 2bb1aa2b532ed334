package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothCommands;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Sends no body. The set_f_key_command URL is built from model_id at construction, requiring
 * apiHostUrl to be set.
 */
public class FKeyCommandRequest extends JsonRequest<BluetoothCommands> {

    public FKeyCommandRequest(final int model_id, final x<BluetoothCommands> listener, w errorListener) {
        super(0, ApiUrls.setFKeyCommandUrl(model_id), null, BluetoothCommands.class, listener, errorListener);
    }
}
