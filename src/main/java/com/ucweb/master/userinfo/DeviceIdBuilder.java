/*
 * Joins three values with '|' separators and hashes the result into a fixed-length hex id, using
 * one static method and no state.
 */
package com.ucweb.master.userinfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds an anonymous device id: the MD5 of the given device values, as 32 lower-case hex digits,
 * so the same values always give the same id and the values cannot be read back from it.
 */
public final class DeviceIdBuilder {

    private DeviceIdBuilder() {}

    /**
     * A null value counts as empty.
     */
    public static String build(String first, String second, String third) {
        // The separators keep fields apart, so ("ab", "c", x) and ("a", "bc", x) hash different
        // input, and three nulls give the string "||".
        final String joined = (first != null ? first : "") + "|" + (second != null ? second : "") + "|"
                + (third != null ? third : "");
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(Charset.forName("UTF-8")));
            final StringBuilder id = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first, and masking after the shift
                // drops the sign, so byte -1 (0xff) becomes "ff" rather than a negative digit.
                id.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
