/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package ro.gallabex.accessbox;

public final class AccessBoxResources {}
