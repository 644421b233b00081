/*
 * Encrypts and decrypts data with AES in ECB mode under one static key, and exchanges the
 * ciphertext as Base64 text without line breaks. encrypt turns a string into a length-prefixed,
 * NUL-padded run of blocks. encryptBuffer pads a byte buffer with PKCS5. decrypt takes Base64
 * ciphertext and drops a trailing PKCS5-style pad. Each method catches its own exceptions, and
 * decrypt returns null if decryption fails.
 */
package com.welromex.wallpapers.lib;

import android.util.Base64;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
	/**
	 * The bytes of this string in the platform default charset become the AES key, so their count
	 * fixes the key size; every method builds its SecretKeySpec from it.
	 */
	static String key = "REPLACE_WITH_32_CHAR_SECRET_KEY!";

	/**
	 * Appends NUL characters until the byte length is a multiple of 16, as AES/NoPadding requires;
	 * e.g. 20 bytes gives offset 4, so 12 NULs make 32. A length that is already a multiple of 16,
	 * including empty, comes back unchanged.
	 */
	static String padToBlockSize(String data) {
		// need to make sure we have valid block size, in bytes
		if (data.getBytes().length % 16 != 0) {
			int offset = data.getBytes().length % 16;
			int padSize = 16 - offset;
			for (int i = 0; i < padSize; i++) {
				data += '\0';
			}
		}
		return data;
	}

	static String encrypt(String cleartext) {
		byte[] result = null;
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			// The character count and a bar go in front so the receiver can cut off the NUL
			// padding: "abc" becomes "3|abc", 5 bytes, padded to 16.
			String v = Integer.toString(cleartext.length()) + "|" + cleartext;		
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			result = cipher.doFinal(padToBlockSize(v).getBytes());
		} catch (Exception e) {
		}
		// Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
		return Base64.encodeToString(result, 2);
	}

	static ByteArrayBuffer decrypt(ByteArrayBuffer buffer) {
		ByteArrayBuffer outBuf = null;
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			byte[] original = null;
			System.gc();
			// Decodes the buffer's backing array as NO_WRAP Base64 before decrypting.
			byte[] encrypted = Base64.decode(buffer.buffer(), 2);
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				original = cipher.doFinal(encrypted);
			} catch (Exception e) {
			}
				
			// Drops encryptBuffer's PKCS5 padding, n bytes of value n; API answers end in other bytes.
			int length = original.length;
			// Java bytes are signed, so a last byte of 0x80 or above reads as negative and nothing
			// is trimmed; e.g. 32 bytes ending in 4 keep 28. If no bytes remain, outBuf stays
			// null.
			int pad = original[length - 1];
			if (pad > 0 && pad <= 16) length -= pad;
			if (length > 0) {
				outBuf = new ByteArrayBuffer(length);
				outBuf.append(original, 0, length);
			}
		}catch (Exception e) {
		}
		return outBuf;
	}

	static ByteArrayBuffer encryptBuffer(ByteArrayBuffer buffer) {
		byte[] result = null;
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			// PKCS5 lets the input have any length: a 10-byte buffer becomes one 16-byte block,
			// and a 16-byte buffer becomes two blocks.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			try {
				result = cipher.doFinal(buffer.buffer());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encoded = Base64.encodeToString(result, 2);
		// Capacity 0 is enough because append grows the buffer as needed.
		ByteArrayBuffer outBuf = new ByteArrayBuffer(0);
		outBuf.append(encoded.getBytes(), 0, encoded.getBytes().length);
		return outBuf;
	}
}
