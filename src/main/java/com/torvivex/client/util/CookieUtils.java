/*
 * Pure string helpers for cookie headers, with no state.
 */
package com.torvivex.client.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 合并验证码请求返回的 Set-Cookie 与已保存的 cookie。
 */
public class CookieUtils {

	/**
	 * 取 Set-Cookie 值中第一个 ";" 前的 name=value，去掉 path、expires 等属性；
	 * 前面带 ";"，以便直接接在旧 cookie 后面。
	 */
	public static String subCookie(String setCookie) {
		int end = setCookie.indexOf(';');
		// For example, "sid=abc; Path=/; HttpOnly" becomes ";sid=abc". A value with no ';' is kept
		// whole after trimming.
		return ";" + (end < 0 ? setCookie : setCookie.substring(0, end)).trim();
	}

	/**
	 * 去掉空段和重名的 cookie（后出现的值优先），用 "; " 重新拼接。
	 */
	public static String filterCookie(String cookie) {
		Map<String, String> pieces = new LinkedHashMap<String, String>();
		for (String piece : cookie.split(";")) {
			piece = piece.trim();
			if (piece.length() == 0) {
				continue;
			}
			int eq = piece.indexOf('=');
			// A piece without '=' is keyed by its whole text. Because this is a LinkedHashMap, a
			// repeated name keeps its first position but takes the last value. For example, "a=1;
			// ;b=2;a=3" gives "a=3; b=2", and an empty input gives "".
			pieces.put(eq < 0 ? piece : piece.substring(0, eq).trim(), piece);
		}
		StringBuilder sb = new StringBuilder();
		for (String piece : pieces.values()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(piece);
		}
		return sb.toString();
	}
}
