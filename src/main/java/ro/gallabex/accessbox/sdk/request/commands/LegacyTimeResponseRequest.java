package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.BluetoothResponse;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * key_id fills the model_id slot of timeResponseAltUrl. Construction throws ConfigException while
 * apiHostUrl is null.
 */
public class LegacyTimeResponseRequest extends JsonRequest<BluetoothResponse> {

    public LegacyTimeResponseRequest(final int key_id, final String response, final x<BluetoothResponse> listener, final w errorListener) {
        super(0, ApiUrls.timeResponseAltUrl(key_id, response), null, BluetoothResponse.class, listener, errorListener);
    }
}
