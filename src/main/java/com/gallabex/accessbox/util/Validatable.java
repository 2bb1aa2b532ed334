package com.gallabex.accessbox.util;

/**
 * A form view that can check its own input. FormUtils.isValid asks every Validatable under a
 * layout.
 */
public interface Validatable {

    /**
     * Checks the current input, and may show or clear its own error while doing so.
     */
    boolean isValid();
}
