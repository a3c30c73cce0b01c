package com.ralvano.schema.data;

import com.ralvano.schemagen.data.Entry;

/**
 * An entry pairing a field name with its element.
 */
public class SlpEntry extends Entry
{
	/**
	 * Create a new entry, with no value set.
	 */
	public SlpEntry()
	{
		super();
	}
	
	/**
	 * Create a fully set entry.
	 */
	public SlpEntry(String name, SlpElement value)
	{
		// The name must match the field name exactly for SlpData.findElement to find it.
		setName(name);
		setValue(value);
	}
}
