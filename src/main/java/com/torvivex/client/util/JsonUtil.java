/*
 * Thin Gson wrapper: a null input, a null class, or any parse error is logged where one occurs and
 * turned into a null result, so callers check only for null.
 */
package com.torvivex.client.util;

import com.google.gson.Gson;

/**
 * JSON 转 bean：按字段名映射（含父类字段），任何失败都返回 null。
 */
public class JsonUtil {

	public static <T> T parseJson2Object(String json, Class<T> clazz) {
		if (json == null || clazz == null) {
			return null;
		}
		try {
			// A new Gson instance is built on every call.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			LogUtil.e("JsonUtil", e.getMessage());
			return null;
		}
	}
}
