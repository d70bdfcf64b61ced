/*
 * Builds one encrypting and one decrypting cipher from the pass phrase at construction and reuses
 * them for every call. encrypt turns UTF-8 text into Base64 without line breaks, and decrypt
 * reverses that.
 */
package com.brilatec.brainscape.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the session token UserSession stores, with a key derived from a pass phrase (password-
 * based DES), as Base64 text. Text that does not decrypt gives null.
 */
public class DesEncrypter {
    /**
     * Salt and iteration count shape the key: changing either makes text stored earlier fail to
     * decrypt, so decrypt returns null for it.
     */
    private static final byte[] SALT = {(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03};
    private static final int ITERATIONS = 19;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public DesEncrypter(String passPhrase) {
        try {
            KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS);
            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
            PBEParameterSpec parameters = new PBEParameterSpec(SALT, ITERATIONS);
            encryptCipher = Cipher.getInstance(key.getAlgorithm());
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, parameters);
            decryptCipher = Cipher.getInstance(key.getAlgorithm());
            decryptCipher.init(Cipher.DECRYPT_MODE, key, parameters);
        } catch (Exception e) {
            // A missing algorithm or a bad key spec surfaces here as an unchecked error, so a
            // constructed DesEncrypter has both ciphers initialised.
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) {
        try {
            return Base64.encodeToString(encryptCipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String text) {
        try {
            // Null text, text that is not Base64, or bytes that fail the padding check all end in
            // the catch below.
            return new String(decryptCipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
