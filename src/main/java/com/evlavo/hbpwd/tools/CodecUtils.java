/*
 * Byte helpers: reading a stream to its end, lowercase hex encoding, SHA-512 hex and SHA-1
 * digests, and Base64 without line wrapping through Android's Base64.
 */
package com.evlavo.hbpwd.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils {
	private static final char[] HEX_CHARS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Reads in 2048-byte chunks until read returns -1; the stream is not closed here, so the
	 * caller still owns it.
	 */
	public static byte[] readAllBytes(InputStream is) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[2048];
		int len = 0;
		while (-1 != (len = is.read(b))) {
			bos.write(b, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xF0 before the
	 * unsigned shift keeps the sign out: byte 0xA5 (-91) gives 0xA0 >>> 4 = 10, 'a', then 0x05,
	 * '5', for "a5".
	 */
	protected static char[] toHexChars(byte data[]) {
		int l = data.length;
		char[] chars = new char[l << 1];
		for (int i = 0, j = 0; i < l; i++) {
			chars[j++] = HEX_CHARS[(0xF0 & data[i]) >>> 4];
			chars[j++] = HEX_CHARS[0x0F & data[i]];
		}
		return chars;
	}

	/**
	 * Returns the UTF-8 bytes of the hex text, not the raw digest: the 64-byte SHA-512 digest
	 * becomes 128 ASCII bytes.
	 */
	public static byte[] sha512HexUtf8(byte[] content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
		final byte[] digest = messageDigest.digest(content);
		return new String(toHexChars(digest)).getBytes("utf-8");
	}

	public static byte[] sha1(byte[] input) throws NoSuchAlgorithmException {
		MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
		return mDigest.digest(input);
	}

	/**
	 * NO_WRAP leaves out line breaks, so the text fits in one request parameter; Base64 output is
	 * ASCII, so new String yields the same characters.
	 */
	public static String base64Encode(byte[] data) {
		byte[] result = Base64.encode(data, Base64.NO_WRAP);
		return new String(result);
	}

	public static byte[] base64Decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}

}
