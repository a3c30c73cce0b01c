package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;

public class JoinTexts implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] params) {
		final RunTextList textList = (RunTextList) params[0];
		final RunText txtFrom = (RunText) params[1];

		final String[] list = textList.getValues();
		final String from = txtFrom == null ? null : txtFrom.getValue();

		final StringBuilder sb = new StringBuilder();

		// Null items are skipped and a null separator joins items directly. For example, "a" and
		// "b" with "-" give "a-b".
		for (int i = 0; i < list.length; i++) {
			String item = list[i];
			if (item == null)
				continue;
			if (i != 0 && from != null)
				sb.append(from);
			sb.append(item);
		}

		final String result = sb.toString();

		return new RunText(result);
	}
}
