/*
 * Declares a final class that has no members.
 */
package com.gallabex.accessbox;

public final class AppConstants {
}
