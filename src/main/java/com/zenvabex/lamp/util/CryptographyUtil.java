/*
 * Encrypts text through Des3.encode and returns its Base64 output.
 */
package com.zenvabex.lamp.util;

public class CryptographyUtil {

    public static String encrypt_3DES(String plainText) throws Exception {
        return Des3.encode(plainText);
    }
}
