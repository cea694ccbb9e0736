/*
 * Turns text into a SHA-256 hex digest, while toHex is shared with MD5 to format its file digests.
 */
package com.telvebex.connect.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
    /**
     * Returns the lower-case hex SHA-256 digest of the text (64 characters).
     */
    public static String GenerateHash(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this exception is not expected to be
            // thrown.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each byte becomes two hex digits, and a negative byte such as -1 gives ff, with no minus
     * sign.
     */
    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
