/*
 * Unchecked exception thrown by AppContextProvider.getContext when no context has been set.
 */
package ro.gallabex.accessbox.sdk;

public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
