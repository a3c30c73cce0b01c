/*
 * Counts its values as the nested data objects in its container list; it has no text form, so
 * converting to or from a string goes to SlurpUtils.notExpected.
 */
package com.ralvano.schema.data;

import com.ralvano.schemagen.data.Cont;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

public class SlpContainer extends Cont
{
	public FieldType getType()
	{
		return FieldType.CONTAINER;
	}

	public int getNoOfValues()
	{
		return getContainers().size();
	}
	
	public String getValueAsString(int index, boolean prettyPrint)
	{
		SlurpUtils.notExpected(); return null;
	}
	
	public boolean addValueFromString(String value)
	{
		SlurpUtils.notExpected(); return false;
	}
}
