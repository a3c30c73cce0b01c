/*
 * A functional interface that turns one column value and its field type into a run element.
 */
package com.ralvano.support;

import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schemagen.interFace.FieldType;

@FunctionalInterface
interface ElementConverter {
	RunElement toElement(Object columnValue, FieldType columnType) throws Exception;
}
