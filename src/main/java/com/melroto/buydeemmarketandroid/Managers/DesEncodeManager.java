/*
 * Symmetric DES in CBC mode with PKCS5 padding, giving Base64 output without '=' padding. decode
 * exactly reverses encode, so both must use the same key and IV.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncodeManager {
    private static final String secretKey = "CHANGEME";
    private static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

    public static String encode(String srcStr) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        // getBytes() and new String() both use the platform default charset, so encode and decode
        // must agree on it.
        byte[] encryptedData = cipher.doFinal(srcStr.getBytes());
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    public static String decode(String encodeStr)  throws Exception{
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        // Input must be Base64 text produced by encode. A wrong key, wrong padding or corrupted
        // text makes doFinal throw, and the exception reaches the caller.
        byte[] decryptedData = cipher.doFinal(Base64.decode(encodeStr, Base64.NO_PADDING));
        return new String(decryptedData);
    }
}
