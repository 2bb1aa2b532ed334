/*
 * Wrapper holding one Request in a single field. SmartKeyActivationRequest parses its reply into
 * this type.
 */
package com.gallabex.accessbox.models;

public class RequestRoot {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
