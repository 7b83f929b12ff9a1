package com.zalvelor.networkbooster.utils;

import java.util.Arrays;

/**
 * The Base64 groups Base64OutputStream works in (standard alphabet, RFC 4648): 3 bytes to 4
 * characters and back. In the decodabet a character's value is 0..63, '=' is -1, white space -5
 * and anything else -9.
 */
final class Base64 {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] DECODABET = new byte[128];

    static {
        Arrays.fill(DECODABET, (byte) -9);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = (byte) i;
        }
        DECODABET['='] = -1;
        DECODABET[' '] = -5;
        DECODABET['\t'] = -5;
        DECODABET['\n'] = -5;
        DECODABET['\r'] = -5;
    }

    static byte[] getDecodabet(int options) {
        return DECODABET;
    }

    /** Encodes the first numSigBytes (1..3) of threeBytes into b4, padded with '='; returns b4. */
    static byte[] encode(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        int in = (numSigBytes > 0 ? (threeBytes[0] & 0xff) << 16 : 0)
                | (numSigBytes > 1 ? (threeBytes[1] & 0xff) << 8 : 0)
                | (numSigBytes > 2 ? (threeBytes[2] & 0xff) : 0);
        b4[0] = ALPHABET[(in >>> 18) & 0x3f];
        b4[1] = ALPHABET[(in >>> 12) & 0x3f];
        b4[2] = numSigBytes > 1 ? ALPHABET[(in >>> 6) & 0x3f] : (byte) '=';
        b4[3] = numSigBytes > 2 ? ALPHABET[in & 0x3f] : (byte) '=';
        return b4;
    }

    /** Decodes the four characters of src4 into dest; returns how many bytes (1..3) it wrote. */
    static int decode(byte[] src4, byte[] dest, int options) {
        int in = (DECODABET[src4[0]] & 0x3f) << 18 | (DECODABET[src4[1]] & 0x3f) << 12;
        dest[0] = (byte) (in >>> 16);
        if (src4[2] == '=') {
            return 1;
        }
        in |= (DECODABET[src4[2]] & 0x3f) << 6;
        dest[1] = (byte) (in >>> 8);
        if (src4[3] == '=') {
            return 2;
        }
        in |= DECODABET[src4[3]] & 0x3f;
        dest[2] = (byte) in;
        return 3;
    }
}
