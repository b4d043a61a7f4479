/*
 * Holds the fixed IV string that CryptoHandler uses, and turns any input string into a lowercase
 * 32-character hex MD5 digest.
 */
package com.tortazo.instabid2w.myutils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptSession {
    public static String AES_IVX = "ctec!@#ct!@#ctec";

    public static String getKey(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(value.getBytes());
            BigInteger digestValue = new BigInteger(1, digest);
            String hex = digestValue.toString(16);

            // BigInteger drops leading zero nibbles. For example, if the first digest byte is
            // 0x0A, toString(16) gives 31 characters, so one "0" is prepended to restore 32.
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
