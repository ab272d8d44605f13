package com.telvizo.cgh.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts settings that are stored in protected form (passwords, proxy passwords,
 * configuration values). The text is encrypted with AES/GCM under a key derived from the
 * passphrase set as ENCRYPTION_KEY in the application's properties; the result is Base64 text
 * (salt, nonce and cipher text). Without a passphrase, or for text that is not such an encrypted
 * value, both directions fail with UnsupportedEncodingException, and callers then keep the text
 * as it was given.
 */
public class Crypto {

	private static final String KEY_PROPERTY = "ENCRYPTION_KEY";
	/**
	 * Stored layout: 16-byte salt, 12-byte nonce, then cipher text with a 16-byte tag. Example: 5
	 * bytes of text give 16+12+5+16 = 49 bytes, which is 68 Base64 characters.
	 */
	private static final int SALT_LENGTH = 16;
	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final int KEY_ITERATIONS = 65536;

	public static String encrypt(byte[] plainText) throws UnsupportedEncodingException {
		try {
			// A fresh salt and nonce on every call, so equal texts encrypt differently and a nonce
			// is never reused under one key.
			SecureRandom random = new SecureRandom();
			byte[] salt = new byte[SALT_LENGTH];
			byte[] nonce = new byte[NONCE_LENGTH];
			random.nextBytes(salt);
			random.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(salt), new GCMParameterSpec(TAG_BITS, nonce));
			byte[] encrypted = cipher.doFinal(plainText);
			ByteBuffer out = ByteBuffer.allocate(salt.length + nonce.length + encrypted.length);
			out.put(salt).put(nonce).put(encrypted);
			return Base64.getEncoder().encodeToString(out.array());
		} catch (GeneralSecurityException e) {
			throw failure("Unable to encrypt", e);
		}
	}

	public static String decrypt(byte[] encryptedText) throws UnsupportedEncodingException {
		try {
			// Surrounding whitespace is trimmed. Bad Base64 throws IllegalArgumentException, which
			// is caught below.
			byte[] data = Base64.getDecoder().decode(new String(encryptedText, StandardCharsets.US_ASCII).trim());
			// At least one byte must follow the salt and nonce. Shorter real values still fail at
			// doFinal, because the tag cannot be verified.
			if (data.length <= SALT_LENGTH + NONCE_LENGTH) {
				throw new UnsupportedEncodingException("Not an encrypted value");
			}
			ByteBuffer in = ByteBuffer.wrap(data);
			byte[] salt = new byte[SALT_LENGTH];
			byte[] nonce = new byte[NONCE_LENGTH];
			byte[] encrypted = new byte[data.length - SALT_LENGTH - NONCE_LENGTH];
			in.get(salt).get(nonce).get(encrypted);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(salt), new GCMParameterSpec(TAG_BITS, nonce));
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			throw failure("Unable to decrypt", e);
		}
	}

	public static String encrypt(String plainText) throws UnsupportedEncodingException {
		return encrypt(plainText.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String encryptedText) throws UnsupportedEncodingException {
		// Encrypted values are Base64 text, so US-ASCII covers them.
		return decrypt(encryptedText.getBytes(StandardCharsets.US_ASCII));
	}

	private static SecretKeySpec key(byte[] salt) throws GeneralSecurityException, UnsupportedEncodingException {
		String passphrase = CGHUtil.getProperty(KEY_PROPERTY);
		// Checked on every call, so without the property every encrypt and decrypt fails.
		if (passphrase == null || passphrase.isEmpty()) {
			throw new UnsupportedEncodingException("No " + KEY_PROPERTY + " is set");
		}
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// A 128-bit AES key, derived again on every call with 65536 iterations. The passphrase,
		// iteration count and key length must stay as they were, or stored values no longer
		// decrypt.
		byte[] keyBytes = factory.generateSecret(new PBEKeySpec(passphrase.toCharArray(), salt, KEY_ITERATIONS, 128))
				.getEncoded();
		return new SecretKeySpec(keyBytes, "AES");
	}

	private static UnsupportedEncodingException failure(String message, Exception cause) {
		// The original exception is kept as the cause.
		UnsupportedEncodingException e = new UnsupportedEncodingException(message + ": " + cause.getMessage());
		e.initCause(cause);
		return e;
	}
}
