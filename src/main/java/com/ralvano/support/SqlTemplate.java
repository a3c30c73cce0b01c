/*
 * Turns SQL text with placeholders into JDBC form plus the ordered values to bind. $f{name} binds
 * an input field by name and $c{name} a configured constant. Each plain ? binds the input field at
 * the same position among the container's data fields. Every placeholder becomes ? in the output,
 * and bindings are added in text order so they match the statement's parameter indexes.
 */
package com.ralvano.support;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlTemplate {
	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$([fcx])\\{([^\\}]+)\\}");
	private List<ParameterBinding> parameters = new ArrayList<>();
	private String sql;
	
	public SqlTemplate(SlpFieldContainer inputContainer, RunData inputData, String sqlTemplate) 
		throws Exception {
		if (inputContainer == null)
			throw new Exception("Parameter container is missing");
		StringBuilder sb = new StringBuilder();
		// Rewriting every ? first lets one pattern handle all three placeholder kinds in a single
		// left-to-right pass.
		String s = sqlTemplate.replace("?", "$x{x}");	// ? is replaced with $x{x}
		boolean more = true;
		int qCount = 0;
		// Each pass copies the text before the dollar sign, writes ?, records a binding and
		// continues after the closing brace. For example, "a=$f{id} and b=?" becomes "a=? and b=?"
		// with field id bound first and data field 0 second, because plain ?s are counted apart
		// from named placeholders.
		do {
			Matcher matcher = PLACEHOLDER_PATTERN.matcher(s);
			if (matcher.find() && matcher.groupCount() == 2) {
				sb.append(s.substring(0, matcher.start(1) - 1));
				String refType = matcher.group(1);
				String name = matcher.group(2);
				if (refType.equals("f")) {
					sb.append("?");
					parameters.add(ParameterBinding.fromField(
							name, inputContainer, inputData));
				}
				else if (refType.equals("c")) {
					sb.append("?");
					parameters.add(ParameterBinding.fromConstant(name));
				}
				else if (refType.equals("x")) {
					sb.append("?");
					// a plain ? binds to the input field at the same position
					int index = qCount++;
					List<SlpDataField> dataFields = inputContainer.getDataFields();
					if (index >= dataFields.size())
						throw new Exception("More ?s than input parameters");
					SlpDataField field = dataFields.get(index);
					if (field.isList())
						throw new Exception("? index " + index + " should not be a list");
					RunElement element;
					if (inputData != null) {
						element = inputData.getElement(field.getName());
						if (element == null && field.isRequired())
							throw new Exception("? index " + index + " is required but not set");
					}
					else
						element = field.createRunElement();
					parameters.add(new ParameterBinding("?", field.getType(), (RunNonListElement<?>) element));
				}
				s = s.substring(matcher.end(2) + 1);
			}
			else
				more = false;
		} while (more);
		
		// Appends the text after the last placeholder.
		sb.append(s);
		this.sql = sb.toString();
	}

	public final String getSql() {
		return sql;
	}

	public final List<ParameterBinding> getParameters() {
		return parameters;
	}

}
