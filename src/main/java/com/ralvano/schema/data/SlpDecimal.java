/*
 * Holds a list of Double values, parsing text with Double.parseDouble and printing with
 * Double.toString, so "1" is stored as 1.0 and read back as "1.0".
 */
package com.ralvano.schema.data;

import com.ralvano.schemagen.data.Dec;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.util.List;

public class SlpDecimal extends Dec
{
	public FieldType getType()
	{
		return FieldType.DECIMAL;
	}
	
	public SlpDecimal()
	{
	}
	
	public SlpDecimal(double value)
	{
		getValues().add(value);
	}
	
	public int getNoOfValues()
	{
		return getValues().size();
	}
	
	public String getValueAsString(int index, boolean prettyPrint)
	{
		List<Double> values = getValues();
		if (index >= values.size())
			SlurpUtils.fatal("Invalid index", new Throwable[0]);
		
		Double v = values.get(index);
		if (v == null)
			return null;
		else
			return v.toString();
	}
	
	public boolean addValueFromString(String value)
	{
		if (value == null)
			getValues().add(null);
		else
			try
			{
				// Text that is not a number, such as "abc", throws NumberFormatException, which is
				// caught so that nothing is added and false is returned.
				getValues().add(Double.parseDouble(value));
			}
			catch (NumberFormatException ex)
			{
				return false;
			}

		return true;
	}
}
