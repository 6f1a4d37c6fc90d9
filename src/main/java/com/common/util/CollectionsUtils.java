/*
 * Null-tolerant helpers: null counts as empty, and setEmpty clears the given collection or map in
 * place, ignoring null.
 */
package com.common.util;

import java.util.Collection;
import java.util.Map;

public class CollectionsUtils {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static void setEmpty(Collection<?> c) {
		if (c != null) {
			c.clear();
		}
	}

	public static void setEmpty(Map<?, ?> m) {
		if (m != null) {
			m.clear();
		}
	}
}
