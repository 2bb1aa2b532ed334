package ro.gallabex.accessbox.sdk.models;

/**
 * The server's answer to an upload of box logs. Callers only need to know that the upload
 * succeeded, so no field of the answer is read.
 */
public class BoxLogsRoot {
}
