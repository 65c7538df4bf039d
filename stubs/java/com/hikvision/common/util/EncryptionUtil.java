package com.hikvision.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password hashing and the password encryption of the registration request.
 */
public class EncryptionUtil {

    /**
     * AES-128 key shared with the backend, which decrypts the registration password with it.
     * A placeholder: put the key agreed with the backend here.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private EncryptionUtil() {
    }

    /** SHA-256 of the UTF-8 bytes of text, as 64 lowercase hex characters. */
    public static String sha256Encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return MD5Utils.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 bytes of text under AES_KEY, as Base64 without line
     * breaks.
     */
    public static String aesEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
