/*
 * Encrypts text with AES under a key generated from the fixed seed and returns the ciphertext as
 * upper-case hex, or an empty string if any step throws.
 */
package com.zalvelor.networkbooster.utils;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 */
public final class CryptoUtils {
    /**
     * Public and mutable; every encrypt call reads it, so changing it changes the key for later
     * calls.
     */
    public static String seed = "CHANGE_ME_SEED";

    /**
     * AES加密
     *
     * @param clear 明文
     * @return 加密的对应密文
     */
    public static String encrypt(String clear) {
        try {
            byte[] raw = seed.getBytes();
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            //for API level 17 or later
            SecureRandom sr;
            if (android.os.Build.VERSION.SDK_INT > 16) {
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            } else {
                sr = SecureRandom.getInstance("SHA1PRNG");
            }
            // The generator is seeded with the seed bytes before any output is drawn, and
            // KeyGenerator then draws a 256-bit key from it.
            sr.setSeed(raw);
            kgen.init(256, sr);
            SecretKey skey = kgen.generateKey();
            byte[] enCodeFormat = skey.getEncoded();
            byte[] rawBytes = clear.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(rawBytes);
            return toHex(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 二进制转十六进制字符串
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";

        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking after the shift drops sign extension: byte 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0x0f is 10, giving "A"; then -85 & 0x0f is 11, giving "B".
            result.append(hexArray[((buf[i]) >> 4) & 0x0f]).append(hexArray[(buf[i]) & 0x0f]);
        }
        return result.toString();
    }
}
