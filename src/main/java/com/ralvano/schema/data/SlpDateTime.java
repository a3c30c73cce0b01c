/*
 * Holds date-time values as the strings they were given, checking each with
 * SlurpUtils.parseDateTimeOrNull on the way in but storing and returning the text unchanged.
 */
package com.ralvano.schema.data;

import com.ralvano.schemagen.data.DatTim;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.util.List;

public class SlpDateTime extends DatTim
{
	public FieldType getType()
	{
		return FieldType.DATE_TIME;
	}
	
	public SlpDateTime()
	{
	}
	
	public SlpDateTime(String isoDateTime)
	{
		getValues().add(isoDateTime);
	}

	public int getNoOfValues()
	{
		return getValues().size();
	}
	
	public String getValueAsString(int index, boolean prettyPrint)
	{
		List<String> values = getValues();
		if (index >= values.size())
			SlurpUtils.fatal("Invalid index", new Throwable[0]);
		
		String v = values.get(index);
		if (v == null)
			return null;
		else
			return v;
	}
	
	public boolean addValueFromString(String value)
	{
		if (value == null)
			getValues().add(null);
		else
		{
			// Text that does not parse is not added and yields false; turning the text into a
			// date-time object happens later, in SlpElement.toRunDataElement.
			if (SlurpUtils.parseDateTimeOrNull(value) == null)
			{
				return false;
			}
			getValues().add(value);
		}
		return true;
	}
}
