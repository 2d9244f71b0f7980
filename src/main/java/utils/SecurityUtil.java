/*
 * Encrypts and decrypts strings with AES under a key built from a fixed constant, passing the
 * ciphertext around as Base64 text. Both methods build the key the same way, so Decrypt only
 * reverses output made by Encrypt.
 */
package utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {
	private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

	public static String Encrypt(String strToEncrypt)
			throws UnsupportedEncodingException, NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		// Arrays.copyOf pads with zero bytes or cuts to exactly 32 bytes, giving a 256-bit AES key
		// whatever the constant's length.
		byte[] keyBytes = Arrays.copyOf(ENCRYPT_KEY.getBytes("UTF-8"), 32);

		final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		// The bare "AES" transformation uses the provider's default mode and padding, so Decrypt
		// must ask for the same string to read this output.
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		// Base64.DEFAULT breaks long output into lines, which Base64.decode with the same flag
		// accepts.
		return Base64.encodeToString(
				cipher.doFinal(strToEncrypt.getBytes("UTF-8")),
				Base64.DEFAULT);
	}

	public static String Decrypt(String strToDecrypt)
			throws UnsupportedEncodingException, NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] keyBytes = Arrays.copyOf(ENCRYPT_KEY.getBytes("UTF-8"), 32);

		final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);

		// Any failure inside the try is printed and the method returns an empty string instead of
		// throwing.
		String decryptedString = "";
		try {
			byte[] cipherText = Base64.decode(strToDecrypt, Base64.DEFAULT);
			byte[] decryptedBytes = cipher.doFinal(cipherText);
			decryptedString = new String(decryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedString;
	}
}
