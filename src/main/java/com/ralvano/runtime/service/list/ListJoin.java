/*
 * Joins the string forms of a list's values into one text element, putting the delimiter between
 * them.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunText;

public class ListJoin implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		RunText delimiter = (RunText)values[1];
		String del = delimiter.getValue();
		StringBuilder builder = new StringBuilder();
		Object[] array = list.getValues();
		boolean first = true;
		for (int i = 0; i < array.length; i++) {
			Object item = array[i];
			if (item != null) {
				// Null items are skipped and add no delimiter, so values a, null, b with "," give
				// "a,b". The first flag keeps a delimiter from leading the text.
				if (!first) {builder.append(del);}
				builder.append(item.toString());
				first = false;
			}
		}
		return new RunText(builder.toString());
	}
}
