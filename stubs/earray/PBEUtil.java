/*
 * Stand-in for the earray library's PBEUtil: encrypts a password a user
 * enters (report, workflow or portal password) for storing in settings, and
 * decrypts what it encrypted, so the stored password can be compared with the
 * one typed later. It decodes none of the project's hidden strings; values
 * stored by the original library cannot be read by it (decryptPass then throws
 * IllegalArgumentException). Cipher: AES-128/CBC with a random IV, key from
 * PBKDF2 over this stand-in's own passphrase; text form: Base64 of IV + data.
 */
package earray;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PBEUtil {

	private static final char[] PASSPHRASE = "earray.PBEUtil stand-in".toCharArray();
	private static final byte[] SALT = "earray-settings".getBytes(StandardCharsets.US_ASCII);
	private static final int IV_LENGTH = 16;
	private static SecretKeySpec key;

	private PBEUtil() {
	}

	private static synchronized SecretKeySpec key() throws GeneralSecurityException {
		if (key == null) {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] bytes = factory.generateSecret(new PBEKeySpec(PASSPHRASE, SALT, 10000, 128)).getEncoded();
			key = new SecretKeySpec(bytes, "AES");
		}
		return key;
	}

	/** The password encrypted, as text; null stays null. */
	public static String encryptPass(String password) {
		if (password == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + data.length);
			System.arraycopy(data, 0, all, IV_LENGTH, data.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Password encryption is not available", e);
		}
	}

	/** The password that encryptPass encrypted into the text; null stays null. */
	public static String decryptPass(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] all = Base64.getDecoder().decode(encrypted.trim());
			if (all.length <= IV_LENGTH) {
				throw new IllegalArgumentException("Not a password encrypted by PBEUtil");
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(Arrays.copyOf(all, IV_LENGTH)));
			byte[] data = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not a password encrypted by PBEUtil", e);
		}
	}
}
