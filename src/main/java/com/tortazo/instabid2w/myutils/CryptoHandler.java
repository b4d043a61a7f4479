/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and passes
 * ciphertext around as Base64 text. The key bytes come from the constructor's password and the IV
 * from CryptSession.AES_IVX. Both are static, so every instance uses the key and IV of the most
 * recent construction. getInstance caches the first instance and ignores the password it is given
 * on later calls.
 */
package com.tortazo.instabid2w.myutils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHandler {
    /**
     * Raw UTF-8 bytes of the password. AES accepts only 16, 24 or 32 bytes, so any other length
     * makes cipher.init throw InvalidKeyException. A 32-character hex string from
     * CryptSession.getKey would give 32 bytes.
     */
    private static byte[] KEY;


    /**
     * CBC needs exactly 16 IV bytes, or cipher.init throws InvalidAlgorithmParameterException.
     */
    private static byte[] ivx;
    private static CryptoHandler instance;

    public CryptoHandler(String password) {
        try {

            ivx = CryptSession.AES_IVX.getBytes("UTF8");
            KEY = password.getBytes("UTF8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized. After the first call the pass argument has no effect.
     */
    public static CryptoHandler getInstance(String pass) {
        if (instance == null) {
            instance = new CryptoHandler(pass);
        }
        return instance;
    }

    public String encrypt(String plainText) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException {
        byte[] input = plainText.getBytes("UTF8");

        SecretKeySpec keySpec = new SecretKeySpec(KEY, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivx);

        // A new Cipher is built on every call, so encrypt and decrypt share no cipher state
        // between calls.
        Cipher cipher = Cipher
                .getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);

        byte[] cipherText = cipher.doFinal(input);
        // Base64.DEFAULT inserts line breaks into long output and adds a trailing newline. decrypt
        // decodes with the same flag, so it accepts that text back.
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }


    public String decrypt(String cipherS) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        SecretKeySpec keySpec = new SecretKeySpec(KEY, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivx);
        Cipher cipher = Cipher
                .getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

        // A wrong key or corrupted ciphertext usually shows up as BadPaddingException from
        // doFinal, and malformed Base64 makes decode throw IllegalArgumentException.
        byte[] decryptedText = cipher.doFinal(Base64.decode(cipherS, Base64.DEFAULT));
        return new String(decryptedText, "UTF8");
    }


}
