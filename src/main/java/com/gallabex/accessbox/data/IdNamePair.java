/*
 * Immutable pair. Both fields are set once in the constructor and are exposed only through
 * getters.
 */
package com.gallabex.accessbox.data;

/**
 * An id with a display name. The drawer uses the id as a drawable resource id for the row icon.
 */
public class IdNamePair {
    private int id;
    private String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
