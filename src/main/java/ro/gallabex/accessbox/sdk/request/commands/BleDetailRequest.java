package ro.gallabex.accessbox.sdk.request.commands;

import com.a.a.w;
import com.a.a.x;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.ModuleInfo;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * mac_address is placed in the ble_detail query as given. Constructing this throws ConfigException
 * while apiHostUrl is null.
 */
public class BleDetailRequest extends JsonRequest<ModuleInfo> {
    public BleDetailRequest(final String mac_address, x<ModuleInfo> responseListener, w errorListener) {
        super(0, ApiUrls.bleDetailUrl(mac_address), null, ModuleInfo.class, responseListener, errorListener);
    }

}
