/*
 * Builds an encrypting and a decrypting Cipher once from the pass phrase, the fixed salt and the
 * iteration count, then reuses them for every call. encrypt turns UTF-8 bytes into Base64 text
 * without line breaks, and decrypt reverses those steps. Text encrypted under one pass phrase
 * therefore decrypts only with an instance built from the same one.
 */
package com.brilatec.whitelabeled.util;

import android.util.Base64;
import android.util.Log;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Encrypts the stored user token with a key derived from a pass phrase (password-based DES), and
 * decrypts it again. Any failure gives null.
 */
class DesEncrypter {

	private static final byte[] SALT = { (byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
			(byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03 };
	private static final int ITERATIONS = 19;
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private Cipher ecipher;
	private Cipher dcipher;

	/**
	 * If any setup step throws, the exception is only logged, leaving the ciphers null or
	 * uninitialised. encrypt and decrypt then fail inside their try blocks and return null.
	 */
	DesEncrypter(String passPhrase) {
		try {
			KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS);
			SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATIONS);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (Exception e) {
			Log.w("DesEncrypter", Log.getStackTraceString(e));
		}
	}

	public String encrypt(String str) {
		try {
			byte[] enc = ecipher.doFinal(str.getBytes("UTF-8"));
			return Base64.encodeToString(enc, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String str) {
		try {
			// Decodes with the same NO_WRAP flag that encrypt uses, before decrypting.
			byte[] dec = dcipher.doFinal(Base64.decode(str, Base64.NO_WRAP));
			return new String(dec, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
