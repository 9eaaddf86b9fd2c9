/*
 * Hashes bytes with MD5 into a 32-character lowercase hex string.
 */
package com.cmcm.game.center.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，输出小写十六进制字符串
 */
public class MD5 {

	public static String encode(byte[] data) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// & 0xff gives the byte as 0 to 255, so -1 becomes 255 and prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
