/*
 * Returns the largest non-null value of an integer, decimal or datetime list as a matching
 * run-time element. The list's base data type selects a branch, and each branch scans a typed
 * array. The method returns null when the list is empty or all its values are null, and throws for
 * any other base type.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.schema.component.OperationStatus;

import java.time.LocalDateTime;

public class ListMax implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		RunListElement listInput;
		RunDataType dataType;
		
		listInput = (RunListElement)inputs[0];
		// The base data type decides the array cast below. The values array must really be of that
		// element type, or the cast fails.
		dataType = listInput.getBaseDataType();
		switch(dataType) {
		case INTEGER: {
			Long[] typedList;
			Long maxValue;
			boolean firstValue;
			
			typedList = (Long[])listInput.getValues();
			maxValue = null;
			firstValue = true;
			
			for(Long value: typedList) {
				if(value != null) {
					// firstValue makes the first non-null value the starting maximum before any
					// comparison, and nulls are skipped entirely. For [null,3,7,5], the maximum
					// becomes 3, then 7, and stays 7.
					if(firstValue || value > maxValue) {
						maxValue = value;
						firstValue = false;
					}
				}
			}
			
			// The method yields null, not an element, when no non-null value was seen, including
			// for an empty list. Callers must handle that case.
			return maxValue == null ? null : new RunInteger(maxValue);
		}
		case DECIMAL: {
			Double[] typedList;
			Double maxValue;
			boolean firstValue;
			
			typedList = (Double[])listInput.getValues();
			maxValue = null;
			firstValue = true;
			
			for(Double value: typedList) {
				if(value != null) {
					// The comparison is strict, so among equal decimals the first one seen is
					// kept. This also holds for the integer and datetime branches.
					if(firstValue || value > maxValue) {
						maxValue = value;
						firstValue = false;
					}
				}
			}
			
			return maxValue == null ? null : new RunDecimal(maxValue);
		}
		case DATETIME: {
			LocalDateTime[] typedList;
			LocalDateTime maxValue;
			boolean firstValue;
			
			typedList = (LocalDateTime[])listInput.getValues();
			maxValue = null;
			firstValue = true;
			
			for(LocalDateTime value: typedList) {
				if(value != null) {
					// isAfter is used instead of > because LocalDateTime is compared by its own
					// ordering. A later equal timestamp does not replace the stored one.
					if(firstValue || value.isAfter(maxValue)) {
						maxValue = value;
						firstValue = false;
					}
				}
			}
			
			return maxValue == null ? null : new RunDateTime(maxValue);
		}
		default: {
			// The exception message combines the shared invalid-list-type status text with the
			// accepted types.
			throw new Exception(OperationStatus.InvalidListType.getMessage() + " (must be integer, decimal, or datetime)");
		}
		}
	}

}
