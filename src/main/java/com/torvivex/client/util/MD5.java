/*
 * String hashing helper: UTF-8 bytes go through the platform MD5 MessageDigest and come back as
 * lowercase hex, or null on any exception.
 */
package com.torvivex.client.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 返回 32 位小写十六进制摘要，失败返回 null
	 */
	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0–255, and %02x pads it to two
				// digits. For example, byte -1 becomes "ff" and byte 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
