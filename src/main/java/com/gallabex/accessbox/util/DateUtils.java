/*
 * Two patterns share one layout. parseDate tries the offset pattern first and falls back to the
 * plain one, while formatDate always writes the plain one. A new SimpleDateFormat is built on
 * every call, so the static methods share no mutable state across threads.
 */
package com.gallabex.accessbox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Box times as text. A time read from the server may carry its zone offset, e.g.
 * "2024-03-05T14:30:00+0200"; without one it is taken in the phone's time zone.
 */
public class DateUtils {
    /**
     * Both formats use Locale.US, so digits and separators stay ASCII whatever the phone's
     * language.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_FORMAT_WITH_OFFSET = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Null, or text that fits neither form, throws ParseException.
     */
    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date", 0);
        }

        try {
            // parse(String) does not need to consume the whole text, so the order matters. If the
            // plain pattern ran first it would accept text with an offset and silently drop the
            // offset; trying the offset pattern first keeps it.
            return new SimpleDateFormat(DATE_FORMAT_WITH_OFFSET, Locale.US).parse(text);
        } catch (ParseException e) {
            // Reached only when the offset form failed. A ParseException from this second attempt
            // propagates, and the first exception is discarded.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        }
    }

    /**
     * The phone's local time without an offset, e.g. "2024-03-05T14:30:00". It holds only digits,
     * '-', 'T' and ':', so it can go into a query string as it is; a '+' would be read as a space.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }
}
