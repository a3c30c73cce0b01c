/*
 * Combines all values of a list into one element according to its base type. Text is concatenated,
 * integers and decimals are added, and binary arrays are joined byte by byte. Null values are
 * skipped in each case, and any other base type throws.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.OperationStatus;

import java.io.ByteArrayOutputStream;

public class ListSum implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		RunDataType baseType = list.getBaseDataType();
		Object[] array;
		switch (baseType) {
		case TEXT:
			// The values array must really be a String array here, or the cast throws
			// ClassCastException. Each case below relies on the same for its own array type.
			array = ((String[])list.getValues());
			StringBuilder builder = new StringBuilder();
			for (Object val : array) {
				String value = (String)val;
				if (value != null) {builder.append(value);}
			}
			return new RunText(builder.toString());
		case INTEGER:
			array = ((Long[])list.getValues());
			long lResult = 0;
			for (Object val : array) {
				Long value = (Long)val;
				// Nulls add nothing, so values 2, null and 5 give 7, and an empty list gives 0.
				if (value != null) {lResult += value.longValue();}
			}
			return new RunInteger(Long.valueOf(lResult));
		case DECIMAL:
			array = ((Double[])list.getValues());
			double rResult = 0;
			for (Object val : array) {
				Double value = (Double)val;
				if (value != null) {rResult += value.doubleValue();}
			}
			return new RunDecimal(Double.valueOf(rResult));
		case BINARY:
			array = ((byte[][])list.getValues());
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			for (Object val : array) {
				byte[] value = (byte[])val;
				// Each array's bytes are appended in list order, so an all-null or empty list
				// gives an empty binary.
				if (value != null) {stream.write(value);}
			}
			return new RunBinary(stream.toByteArray());
		default: throw new Exception(OperationStatus.InvalidListType.getMessage() + " (must be text, integer, decimal, or binary)");
		}
	}
}
