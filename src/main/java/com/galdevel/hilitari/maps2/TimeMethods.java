/*
 * Turns a past Date into a relative English phrase by measuring how many milliseconds separate it
 * from the current system clock, then picking a wording from fixed thresholds.
 */
package com.galdevel.hilitari.maps2;

import java.util.Date;

public class TimeMethods {

    /**
     * Millisecond units; DAY_MILLIS is 86,400,000, which fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    public String getPostTime(Date date) {

        long time = date.getTime();
        long now = System.currentTimeMillis();
        // A date in the future gives a negative diff, which falls into "just now".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 120 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }

    }
}
