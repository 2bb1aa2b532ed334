/*
 * Wrapper for the RequestRoot list; the list stays null until set.
 */
package com.gallabex.accessbox.models;

import java.util.ArrayList;

public class Requests {
    private ArrayList<RequestRoot> requests;

    public ArrayList<RequestRoot> getRequests() {
        return requests;
    }

    public void setRequests(ArrayList<RequestRoot> requests) {
        this.requests = requests;
    }
}
