/*
 * Request body built through setters. Only response has a getter, so bleDetail and macAddress are
 * written by the client and reach the server only through serialization.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * Body of the set-module-info command and response requests: the settings, the box's MAC address
 * and, for the response, the box's answer.
 */
public class ModuleInfoRoot {
    private ModuleInfo bleDetail;
    private String macAddress;
    private String response;

    public String getResponse() {
        return this.response;
    }

    public void setBleDetail(ModuleInfo bleDetail) {
        this.bleDetail = bleDetail;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
