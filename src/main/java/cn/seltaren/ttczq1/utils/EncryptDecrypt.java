/*
 * Wraps a single AES cipher call. It serves two callers: byte data decrypted with a key the caller
 * supplies, and gold values under the fixed GOLD_KEY. Gold is stored as Base64 text of the
 * encrypted decimal number.
 */
package cn.seltaren.ttczq1.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the encrypted topic data and for the gold kept in the preferences.
 */
public class EncryptDecrypt {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final String GOLD_KEY = "YOUR_GOLD_KEY_16";

	public static byte[] decryptFromByte(String key, byte[] data) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, key, data);
	}

	/**
	 * 5 is encrypted as the UTF-8 bytes of "5" and returned as single-line Base64; on failure this
	 * returns null.
	 */
	public static String encryptToString(int value) {
		try {
			byte[] data = crypt(Cipher.ENCRYPT_MODE, GOLD_KEY, String.valueOf(value).getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A missing or unreadable value counts as 0 gold. */
	public static int decryptFromString(String value) {
		if (value == null) {
			return 0;
		}
		try {
			byte[] data = crypt(Cipher.DECRYPT_MODE, GOLD_KEY, Base64.decode(value, Base64.NO_WRAP));
			// Bad Base64, the wrong key and non-numeric plaintext all end in the catch and give 0.
			return Integer.parseInt(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static byte[] crypt(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key's UTF-8 bytes are used directly as the AES key, so the key must encode to 16, 24
		// or 32 bytes; ECB takes no IV.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher.doFinal(data);
	}
}
