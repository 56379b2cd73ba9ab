/*
 * Computes an MD5 hex digest with MessageDigest. Every Java platform provides MD5 and UTF-8, so
 * the two checked exceptions cannot occur in practice and are rethrown unchecked.
 */
package com.sybero.bsd.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits. Passwords are sent and
     * cached in this form.
     */
    public static String generateMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two hex digits, high nibble first. The 0xf mask drops sign
                // extension, so byte -1 gives "ff" and 0x0a gives "0a", which keeps leading zeros.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
