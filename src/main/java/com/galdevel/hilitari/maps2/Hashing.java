/*
 * Turns text into its MD5 digest, written as 32 lower-case hex digits, reading the text as UTF-8
 * bytes.
 */
package com.galdevel.hilitari.maps2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashing {

    //MD5 of the text as 32 lower-case hex digits
    public String computeMD5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x puts back the leading zeros that BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
