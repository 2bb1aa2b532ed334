/*
 * Read-only reply model. hasError only tests that error is non-null, and no getter exposes the
 * error text.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * The server's reading of a box answer: the decrypted value in response, or an error.
 */
public class BluetoothResponse {
    private String response;
    private String error;

    public String getResponse() {
        return this.response;
    }

    public boolean hasError() {
        return this.error != null;
    }
}
