/*
 * Turns a bean into form parameters by reflection. It walks the object's class and each superclass
 * up to Object, takes every non-static field with a non-null value, and uses String.valueOf for
 * the text.
 */
package com.torvivex.client.http;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {

	/**
	 * 把 bean 的字段（含父类字段，不含静态字段和空值）转成表单参数，参数名即字段名
	 */
	public static List<NameValuePair> getParams(Object obj) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Walking up through the superclasses adds inherited fields, such as those declared in
		// BaseBean; a field name declared at two levels yields two parameters.
		for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
			// getDeclaredFields returns fields in no guaranteed order, so the order of the
			// parameters should not be relied on.
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					// Needed so that private fields can be read.
					field.setAccessible(true);
					Object value = field.get(obj);
					if (value != null) {
						// A zero int or false boolean is not null, so primitive fields are always
						// sent, as "0" or "false".
						params.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
					}
				} catch (IllegalAccessException e) {
				}
			}
		}
		return params;
	}
}
