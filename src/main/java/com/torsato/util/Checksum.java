/*
 * Computes an MD5 hex string for a text by hashing its UTF-8 bytes; a null text fails at getBytes.
 */
package com.torsato.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验和
 */
public class Checksum {
    /**
     * MD5 of the text as 32 lowercase hex digits.
     */
    public static String compute(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x restores the leading zeros that
            // BigInteger drops. For example, a digest starting with byte 0x0a still yields 32
            // digits, beginning with 0a.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this unchecked wrapper is not
            // expected to fire.
            throw new IllegalStateException(e);
        }
    }
}
