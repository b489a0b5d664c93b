/*
 * Returns the input unchanged unless its bytes contain a control character, a backtick or DEL. In
 * that case it returns those bytes Base64-encoded with no line breaks. Null is returned as null.
 */
package com.milevio.client.core.util;

import android.util.Base64;

public final class Base64Helper {
    public static String toSafeString(String input) {
        String ret = input;
        byte[] bytes;
        int length;
        byte b;
        if (input != null) {
            boolean flag = false;
            // Uses the platform default charset; this byte array is also what gets encoded.
            bytes = input.getBytes();
            length = bytes.length;
            for (int i = 0; i < length && !flag; i++) {
                b = bytes[i];
                Byte c = b;
                // Java bytes are signed, so bytes of 128 or more are negative and are never
                // flagged. For example, "a\tb" holds 9 and is encoded, while "é" is left as it is.
                if (c >= 0 && c <= 31 || c == 96 || c == 127) {
                    flag = true;
                    new StringBuilder(String.valueOf(input)).append(
                            " cotains invalid char").toString();
                }
            }
            if (flag) {
                // Flag 2 is Base64.NO_WRAP, so the result is a single line.
                ret = Base64.encodeToString(bytes, 2);
            }
        }
        return ret;
    }
}
