package com.tortazo.instabid2w.myutils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptSession {
    public static String AES_IVX = "ctec!@#ct!@#ctec";

    public static String getKey(String value) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(value.getBytes());
            BigInteger bigInteger = new BigInteger(1, digest);
            String toHex = bigInteger.toString(16);

            while (toHex.length() < 32) {
                toHex = "0" + toHex;
            }
            return toHex;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
