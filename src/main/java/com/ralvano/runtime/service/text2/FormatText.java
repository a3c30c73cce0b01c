/*
 * Runs String.format on a format text after checking that enough non-null values follow it in the
 * parameter array.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.data.RunText;

import java.util.ArrayList;
import java.util.List;

public class FormatText implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) throws Exception {

		String format = ((RunText) params[0]).getValue();
		// Literal "%%" is removed before counting so that it is not taken as a placeholder;
		// "%s=%d%%" becomes "%s=%d", which splits into "", "s=" and "d", giving 2 requested.
		String fmt = format.replaceAll("%%", "");
		String[] fmts = fmt.split("%");
		int requested = fmts.length - 1;

		List<Object> pList = new ArrayList<Object>();
		for (int i = 1; i <= requested; i++) {
			RunNonListElement p = (RunNonListElement) params[i];
			// Null slots are skipped, so a missing value shows up as a count mismatch below rather
			// than as "null" in the output.
			if (p == null)
				continue;
			pList.add(p.getValue());
		}
		int effective = pList.size();
		if (effective != requested) {
			throw new Exception("TxtPrintf: parameters expected: " + requested
					+ ", received: " + effective);
		}

		String result = String.format(format, pList.toArray(new Object[0]));

		return new RunText(result);
	}
}
