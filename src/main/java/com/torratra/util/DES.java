package com.torratra.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) over UTF-8 text, with Base64 as the stored form. Used to keep
 * preference values unreadable at a glance.
 */
public class DES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final byte[] DEFAULT_KEY = "Tr4Vl9#k".getBytes(Charset.forName("UTF-8"));
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The key also serves as the IV. */
    private Cipher cipher(int mode) throws GeneralSecurityException {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DEFAULT_KEY));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(DEFAULT_KEY));
        return cipher;
    }

    /**
     * Encrypts the text and returns it as Base64. Null gives null.
     */
    public String encode(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }

    /**
     * Reverses encode. "" comes back unchanged; text that encode did not produce gives null.
     */
    public String decode(String encoded) {
        if (encoded.length() == 0) {
            return encoded;
        }
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
