/*
 * Mutable id-and-name bean with plain getters and setters.
 */
package com.gallabex.accessbox.models;

/**
 * A kind of support ticket. toString gives the name, because the types are shown through an
 * ArrayAdapter.
 */
public class SupportType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns null if name was never set. The id is not part of the text.
        return name;
    }
}
