/*
 * Turns strings into Base64 text and back with a key derived from a pass phrase by
 * PBEWithMD5AndDES, using one fixed salt and iteration count for both directions. The constructor
 * builds and initialises an encrypting and a decrypting cipher, and throws IllegalStateException
 * if setup fails; encrypt and decrypt then reuse those ciphers. Decrypting needs the pass phrase
 * that encrypted the text.
 */
package com.drarevex.brilatec.android.util;

import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based DES (PBEWithMD5AndDES) for values kept in the preferences. encrypt gives Base64
 * text; decrypt returns null for text it cannot read.
 */
public class DesEncrypter {

	private static final byte[] SALT = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
			(byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int ITERATIONS = 19;

	private Cipher ecipher;
	private Cipher dcipher;

	public DesEncrypter(String passPhrase) {
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATIONS);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String str) {
		try {
			// The text is encoded as UTF-8 before encryption, and the Base64 output has no line
			// breaks, matching the NO_WRAP decoding in decrypt. Any failure, including null input,
			// gives null.
			return Base64.encodeToString(ecipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String str) {
		try {
			return new String(dcipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
