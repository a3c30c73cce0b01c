package com.ralvano.schema.data;

import com.ralvano.schema.interFace.SlpField;

/**
 * User object of a tree node: a field and, if set in the data, its element.
 */
public class SlpData$DataNode
{
	private SlpField field;
	/**
	 * Null element means the field is not set in the data.
	 */
	private SlpElement element;
	
	/**
	 * A node that represents a field that is not yet set in the data
	 */
	public SlpData$DataNode(SlpField field)
	{
		this.field = field;
	}

	/**
	 * A node that represents a field that is set in the data.
	 */
	public SlpData$DataNode(SlpField field, SlpElement element)
	{
		this.field = field;
		this.element = element;
	}

	public final SlpField getField()
	{
		return field;
	}

	public final SlpElement getElement()
	{
		return element;
	}
	
	public final void setElement(SlpElement element)
	{
		this.element = element;
	}
	
	public String toString()
	{
		// Shows only whether the element is set, not its values.
		return ("DataNode[fieldName:" + field.getName() + ",element:" +
				(element == null ? "null" : "not null") + "]");
	}
}
