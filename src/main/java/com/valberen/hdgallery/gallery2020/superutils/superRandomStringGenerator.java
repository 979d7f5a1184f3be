/*
 * Produces random strings of letters and digits, each character picked by SecureRandom from the 62
 * symbols in SYMBOLS.
 */
package com.valberen.hdgallery.gallery2020.superutils;

import java.security.SecureRandom;

/**
 * Random file-name-safe strings of letters and digits, of a fixed length.
 */
public class superRandomStringGenerator {
    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom dRandom = new SecureRandom();
    /**
     * Every nextString call reuses this buffer; new String copies it, so earlier results do not
     * change.
     */
    private final char[] dBuf;

    public superRandomStringGenerator(int length) {
        // A length of zero or less is rejected at once.
        if (length < 1) throw new IllegalArgumentException("length < 1: " + length);
        dBuf = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < dBuf.length; i++) dBuf[i] = SYMBOLS.charAt(dRandom.nextInt(SYMBOLS.length()));
        return new String(dBuf);
    }
}
