/*
 * Encrypts and decrypts strings with a key derived from a pass phrase. The constructor derives the
 * key once and sets up one cipher for each direction. encrypt turns the UTF-8 bytes into
 * single-line Base64, and decrypt reverses both steps.
 */
package com.brilatec.moneytalks.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based DES (PBEWithMD5AndDES) for values kept in the preferences, such as the session
 * token: encrypt gives Base64 text, decrypt turns it back. Either returns null when it fails.
 */
public class DesEncrypter {
	private static final byte[] SALT = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32, (byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int ITERATIONS = 19;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesEncrypter(String passPhrase) {
		// If setup throws, the ciphers stay null; encrypt and decrypt then catch the resulting
		// exception and return null.
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			// Both ciphers get the same salt and count as the key spec, so decrypt inverts
			// encrypt.
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATIONS);
			encryptCipher = Cipher.getInstance(key.getAlgorithm());
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			decryptCipher = Cipher.getInstance(key.getAlgorithm());
			decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
		}
	}

	public String encrypt(String text) {
		try {
			// doFinal resets the cipher after each call, so the same instance serves repeated
			// calls.
			return Base64.encodeToString(encryptCipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String text) {
		try {
			return new String(decryptCipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}
}
