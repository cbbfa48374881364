/*
 * String helpers: an MD5 hex digest and capitalizing the first letter.
 */
package com.greedygame.android.core.utilities;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * @return the lower-case hex MD5 of the text's UTF-8 bytes
     */
    public static String getMd5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, so the 16-byte digest always becomes 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this exception is only rethrown as an unchecked
            // one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Upper-cases the first character, e.g. "google" gives "Google".
     */
    public static String capitalize(String text) {
        // Null and empty text are returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
