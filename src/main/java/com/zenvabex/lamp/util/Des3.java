/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using a fixed key and
 * IV. Ciphertext travels as Base64 text, and encode and decode invert each other.
 */
package com.zenvabex.lamp.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密（两台手机之间二维码分享的内容），结果为Base64文本
 */
public class Des3 {
    private static final String SECRET_KEY = "zenvabex-lamp-share-key!";
    private static final String IV = "lampshar";

    private static Cipher cipher(int mode) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and CBC needs an 8-byte IV. A fresh Cipher for
        // each call means calls share no state.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encode(String plainText) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decode(String encryptText) throws Exception {
        // DEFAULT decoding also accepts input with line breaks; bad Base64 or bad padding throws.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
