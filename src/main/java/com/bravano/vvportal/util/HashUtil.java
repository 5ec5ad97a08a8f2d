/*
 * Turns a text or a file's bytes into an MD5 digest written as lower-case hex. Both public methods
 * take a fresh digest from md5() and pass its 16 result bytes to toHex, which gives 32 characters.
 */
package com.bravano.vvportal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class HashUtil {

    /**
     * The text is hashed as UTF-8 bytes, so the same text gives the same digest on any platform; a
     * null text throws a NullPointerException from getBytes.
     */
    public static String computeMd5(String text) {
        MessageDigest digest = md5();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The file's digest, or "" when it cannot be read.
     */
    public static String computeFileMd5(File file) {
        MessageDigest digest = md5();
        // Reading in 8192-byte chunks keeps memory use fixed for files of any size, and update
        // takes only the count actually read, because the last chunk is often partial.
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // The partial digest is dropped, and "" cannot be mistaken for a 32-character digest.
            return "";
        }
        return toHex(digest.digest());
    }

    /**
     * A new MessageDigest is made on each call because a digest holds state between update and
     * digest; a missing MD5 provider is turned into an unchecked exception.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x writes a negative byte as its unsigned value with two digits, so -1 becomes
            // "ff" and 10 becomes "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
