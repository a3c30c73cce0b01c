package com.ralvano.runtime.service.support;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunTextList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the list functions and the list operation.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * An absent list is taken as an empty one.
	 */
	public static RunListElement normalize(RunListElement list) {
		return list != null ? list : new RunTextList();
	}

	/**
	 * The list's values without repeats, each kept at its first occurrence. Text compares
	 * ignoring case unless caseSensitive, binary compares by content, and containers compare by
	 * the keyFields elements when given, otherwise whole.
	 */
	public static Object[] distinctValues(RunListElement list, boolean caseSensitive, List<String> keyFields) {
		Map<Object, Object> distinct = new LinkedHashMap<Object, Object>();
		for (Object value : list.getValuesAsList()) {
			Object key = keyOf(value, caseSensitive);
			if (value instanceof RunData && keyFields != null && !keyFields.isEmpty()) {
				List<Object> keys = new ArrayList<Object>();
				for (String name : keyFields) {
					RunElement element = ((RunData) value).getElement(name);
					keys.add(element == null ? null : keyOf(element.toString(), caseSensitive));
				}
				key = keys;
			}
			if (!distinct.containsKey(key)) {
				distinct.put(key, value);
			}
		}
		return distinct.values().toArray();
	}

	private static Object keyOf(Object value, boolean caseSensitive) {
		if (value instanceof byte[]) {
			return ByteBuffer.wrap((byte[]) value);
		}
		if (value instanceof String && !caseSensitive) {
			return ((String) value).toLowerCase();
		}
		return value;
	}
}
