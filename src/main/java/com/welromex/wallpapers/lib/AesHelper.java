package com.welromex.wallpapers.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
	static String key = "REPLACE_WITH_32_CHAR_SECRET_KEY!";

	static String padToBlockSize(String data) {
		// need to make sure we have valid block size
		if (data.length() % 16 != 0) {
			int offset = data.length() % 16;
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
			String v = Integer.toString(cleartext.length()) + "|" + cleartext;		
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			result = cipher.doFinal(padToBlockSize(v).getBytes());
		} catch (Exception e) {
		}
		return Base64Coder.encodeToString(result, 2);
	}

	static d.a.a.a.o.c_2 decrypt(d.a.a.a.o.c_2 buffer) {
		d.a.a.a.o.c_2 outBuf = null;
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			byte[] original = null;
			System.gc();
			byte[] encrypted = Base64Coder.decode(buffer.a(), 2);
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				original = cipher.doFinal(encrypted);
			} catch (Exception e) {
			}
				
			if (original.length > 0) {
				outBuf = new d.a.a.a.o.c_2(original.length);
				outBuf.a(original, 0, original.length);
			}
		}catch (Exception e) {
		}
		return outBuf;
	}

	static d.a.a.a.o.c_2 encryptBuffer(d.a.a.a.o.c_2 buffer) {
		byte[] result = null;
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			try {
				result = cipher.doFinal(buffer.a());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encoded = Base64Coder.encodeToString(result, 2);
		d.a.a.a.o.c_2 outBuf = new d.a.a.a.o.c_2(0);
		outBuf.a(encoded.getBytes(), 0, encoded.getBytes().length);
		return outBuf;
	}
}
