/*
 * Holds a list of binary values as byte arrays and converts each one to and from base64 text, with
 * null entries kept as nulls in both directions.
 */
package com.ralvano.schema.data;

import com.ralvano.schemagen.data.Bin;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.util.List;

public class SlpBinary extends Bin
{
	public FieldType getType()
	{
		return FieldType.BINARY;
	}
	
	public SlpBinary()
	{
	}
	
	public SlpBinary(byte[] value)
	{
		getValues().add(value);
	}
	
	public int getNoOfValues()
	{
		return getValues().size();
	}
	
	public String getValueAsString(int index, boolean prettyPrint)
	{
		List<byte[]> values = getValues();
		// An index at or past the end of the list is reported through SlurpUtils.fatal before any
		// lookup.
		if (index >= values.size())
			SlurpUtils.fatal("Invalid index", new Throwable[0]);
		
		byte[] v = values.get(index);
		if (v == null)
			return null;
		else
			return SlurpUtils.base64Encode(v);
	}
	
	public boolean addValueFromString(String value)
	{
		if (value == null)
			getValues().add(null);
		else
		try
		{
			// Text the decoder rejects with IllegalArgumentException adds nothing, and the method
			// returns false.
			getValues().add(SlurpUtils.base64Decode(value));
		}
		catch (java.lang.IllegalArgumentException ex)
		{
			return false;
		}
		
		return true;
	}
}
