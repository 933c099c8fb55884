/*
 * Plain JUnit tests, run without Robolectric, for Hashing's MD5 text and for TimeMethods' wording
 * of a post's age.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class RulesTest {

    @Test
    public void passwordsAreHashedAsLowerCaseMd5Hex() {
        assertEquals("5f933566e6a228758725650790720349", new Hashing().computeMD5Hash("password"));
        //a digest with a leading zero keeps all 32 digits
        assertEquals("0cc175b9c0f1b6a831c399e269772661", new Hashing().computeMD5Hash("a"));
    }

    @Test
    public void postTimesReadAsTheirRange() {
        long now = System.currentTimeMillis(), minute = 60000, hour = 60 * minute;
        String[] expected = {"just now", "a minute ago", "7 minutes ago", "an hour ago", "5 hours ago", "yesterday", "3 days ago"};
        // Each age lies inside its range, for example 7 minutes plus a second reads "7 minutes
        // ago" and 30 hours reads "yesterday".
        long[] ages = {30000, 90000, 7 * minute + 1000, 70 * minute, 5 * hour + 1000, 30 * hour, 3 * 24 * hour + 1000};
        for (int i = 0; i < ages.length; i++) {
            assertEquals(expected[i], new TimeMethods().getPostTime(new Date(now - ages[i])));
        }
    }
}
