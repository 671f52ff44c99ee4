// Stand-in for AndroidUtilCode's EncryptUtils: a small working replacement written from this app's calls.
package com.blankj.utilcode.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /** Upper-case hex MD5 of the UTF-8 bytes of data. */
    public static String encryptMD5ToString(String data) {
        return encryptMD5ToString(data, null);
    }

    /** Upper-case hex MD5 of data + salt; ("abc", "salt") gives 1E21F6DA01C5047E4BF45B0496BD6937. */
    public static String encryptMD5ToString(String data, String salt) {
        String text = (data == null ? "" : data) + (salt == null ? "" : salt);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[2 * i] = HEX[(digest[i] >> 4) & 0xF];
                out[2 * i + 1] = HEX[digest[i] & 0xF];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
