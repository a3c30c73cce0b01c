/*
 * Holds a list of Boolean values and accepts as text only the words true and false, in any letter
 * case.
 */
package com.ralvano.schema.data;

import com.ralvano.schemagen.data.Bool;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.util.List;

public class SlpBoolean extends Bool
{
	public FieldType getType()
	{
		return FieldType.BOOLEAN;
	}
	
	public SlpBoolean()
	{
	}
	
	public SlpBoolean(boolean value)
	{
		getValues().add(value);
	}
	
	public int getNoOfValues()
	{
		return getValues().size();
	}
	
	public String getValueAsString(int index, boolean prettyPrint)
	{
		List<Boolean> values = getValues();
		if (index >= values.size())
			SlurpUtils.fatal("Invalid index", new Throwable[0]);
		
		Boolean v = values.get(index);
		if (v == null)
			return null;
		else
			return v.toString();
	}
	
	public boolean addValueFromString(String value)
	{
		// A null adds a null entry and returns true; any other word, such as "yes" or "1", adds
		// nothing and returns false.
		if (value == null)
			getValues().add(null);
		else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
		{
			// Boolean.parseBoolean ignores case, so "TRUE" is stored as true and later printed as
			// "true".
			getValues().add(value == null ? null : Boolean.parseBoolean(value));
		}
		else
			return false;

		return true;
	}
}
