/*
 * Each subclass keeps its own list of typed values and supplies four operations: its type, its
 * value count, the text of one value, and parsing of one value from text. This class builds on
 * those four to create an empty element for a type, to convert an element into a runtime element,
 * to join or summarise its values as text, and to compare two elements. Equality rests on the
 * string form of each value.
 */
package com.ralvano.schema.data;

import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBinaryList;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunBooleanList;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunDateTimeList;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunDecimalList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunIntegerList;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;
import com.ralvano.schemagen.data.Element;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A SlpElement (Slurp Element) extends the functionality available in the Element class.
 */
public abstract class SlpElement extends Element
{
	public abstract FieldType getType();

	/**
	 * Null entries are included in the count; every text helper below loops from 0 up to this
	 * number.
	 */
	public abstract int getNoOfValues();

	public abstract String getValueAsString(int index, boolean prettyPrint);

	public abstract boolean addValueFromString(String value);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Is this a container element?
	 */
	public boolean isContainer()
	{
		if (getType() == FieldType.CONTAINER)
			return true;
		return false;
	}
	
	/**
	 * Create a new element of the given type.
	 */
	public static SlpElement newElement(FieldType type)
	{
		SlpElement element = null;
		switch (type)
		{
		case TEXT : element = new SlpText(); break;
		case INTEGER : element = new SlpInteger(); break;
		case DECIMAL : element = new SlpDecimal(); break;
		case DATE_TIME : element = new SlpDateTime(); break;
		case BOOLEAN : element = new SlpBoolean(); break;
		case BINARY : element = new SlpBinary(); break;
		case CONTAINER : element = new SlpContainer(); break;
		// ANY names no concrete class, so it is sent to SlurpUtils.fatal and element stays null.
		case ANY: SlurpUtils.fatal("Called for type ANY", new Throwable[0]); break;
		}
		
		return element;
	}
	
	/**
	 * Convenience method that creates a corresponding RunDataElement.
	 * If list is false, null is returned unless there is exactly one value.
	 */
	public RunElement toRunDataElement(boolean list)
	{
		// For example, an INTEGER element holding 3 and 4 gives a RunIntegerList of both values
		// when list is true, but null when list is false.
		RunElement runElement = null;
		
		switch (getType())
		{
		case TEXT:
		{
			List<String> values = ((SlpText) this).getValues();
			if (list)
				runElement = new RunTextList(values);
			else if (values.size() == 1)
				runElement = new RunText(values.get(0));
		}
		break;

		case INTEGER:
		{
			List<Long> values = ((SlpInteger) this).getValues();
			if (list)
				runElement = new RunIntegerList(values);
			else if (values.size() == 1)
				runElement = new RunInteger(values.get(0));
		}
		break;

		case DECIMAL:
		{
			List<Double> values = ((SlpDecimal) this).getValues();
			if (list)
				runElement = new RunDecimalList(values);
			else if (values.size() == 1)
				runElement = new RunDecimal(values.get(0));
		}
		break;

		case DATE_TIME:
		{
			List<String> values = ((SlpDateTime) this).getValues();
			if (list)
			{
				// Each date-time string is parsed with SlurpUtils.parseDateTime before it is
				// wrapped, while null entries stay null so the list positions line up.
				List newValues = new ArrayList();
				for (int i=0 ; i<values.size() ; i++)
				{
					String value = values.get(i);
					newValues.add(value == null ? null : SlurpUtils.parseDateTime(value));
				}
				runElement = new RunDateTimeList(newValues);
			}
			else if (values.size() == 1)
				runElement = new RunDateTime(SlurpUtils.parseDateTime(values.get(0)));
		}
		break;

		case BOOLEAN:
		{
			List<Boolean> values = ((SlpBoolean) this).getValues();
			if (list)
				runElement = new RunBooleanList(values);
			else if (values.size() == 1)
				runElement = new RunBoolean(values.get(0));
		}
		break;

		case BINARY:
		{
			List<byte[]> values = ((SlpBinary) this).getValues();
			if (list)
				runElement = new RunBinaryList(values);
			else if (values.size() == 1)
				runElement = new RunBinary(values.get(0));
		}
		break;

		// SlpData.toRunData converts container fields itself; here both cases only log a warning
		// and leave the result null.
		case CONTAINER:
		case ANY:
			Log.log(LogLevel.WARNING, "SlpElement.toRunDataElement() called for ANY or CONTAINER");
		}
		
		return runElement;
	}


	/**
	 * All values joined with commas, within square brackets if forXML is set.
	 */
	public String getValuesAsString(boolean forXML, boolean useCDATA)
	{
		// For example, decimals 1.0 and 2.0 give "[1.0,2.0]" with forXML and "1.0,2.0" without it.
		if (forXML)
			return "[" + getValuesAsString(useCDATA) + "]";
		else
			return getValuesAsString(useCDATA);
	}
	
	private String getValuesAsString(boolean useCDATA)
	{
		StringBuilder sb = new StringBuilder();
		for (int i=0 ; i<getNoOfValues() ; i++)
		{
			if (i > 0)
				sb.append(',');
			// A null value is appended by StringBuilder as the text "null".
			sb.append(getValueAsString(i, useCDATA));
		}
		
		return sb.toString();
	}
	
	private static final int VALUE_SUMMARY_LEN = 200;
	
	/**
	 * Shorter description of the value; if returned string length > 200 then
	 * a substring is truncated to the first 197 chars and the last 3 are the
	 * string "...".
	 * @param forXML within square brackets
	 */
	public String getValuesSummary(boolean forXML, boolean xmlFormat)
	{
		// Two characters are reserved for the brackets, so an over-long XML summary is cut to 195
		// characters plus "...", and the brackets bring it to 200.
		if (forXML)
			return "[" + getValuesSummary(VALUE_SUMMARY_LEN - 2, xmlFormat) + "]";
		else
			return getValuesSummary(VALUE_SUMMARY_LEN, xmlFormat);
	}
	
	private String getValuesSummary(int lenToUse, boolean useCDATA)
	{
		StringBuilder sb = new StringBuilder();
		for (int i=0 ; i<getNoOfValues() ; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append(getValueAsString(i, useCDATA));
			// The check runs after each value is added, so rendering stops at the first value that
			// pushes the text past the limit; with a limit of 200, a 250-character text becomes
			// its first 197 characters plus "...".
			if (sb.length() > lenToUse)
			{
				return sb.substring(0, lenToUse-3) + "...";
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * The value of this element as a string, space-separated.
	 */
	public String getDefaultValueSpaceSeparated()
	{
		// Joins the values like getValuesAsString, but with single spaces and prettyPrint off;
		// decimals 1.0 and 2.0 give "1.0 2.0".
		StringBuilder sb = new StringBuilder();
		for (int i=0 ; i<getNoOfValues() ; i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(getValueAsString(i, false));
		}
		
		return sb.toString();
	}
	
	/**
	 * In line with how equals is implemented. 
	 */
	public int hashCode()
	{
		// A constant hash keeps the contract with equals, since equal elements always get the same
		// code, but every element lands in the same hash bucket.
		return 0;
	}
	
	/**
	 * Does another element value match this one?
	 * Values are compared as strings, in order.
	 */
	public boolean equals(Object that)
	{	
		SlpElement thatE;
		
		if (!(that instanceof SlpElement) || (thatE = (SlpElement) that) == null ||
				getType() != thatE.getType() ||
				getNoOfValues() != thatE.getNoOfValues())
			return false;
		
		// Because values are compared as text, decimals parsed from "1" and "1.0" are equal, since
		// both render as "1.0". Date-time strings are compared as stored, so two spellings of the
		// same instant differ. Two nulls match through Objects.equals.
		for (int i=0 ; i<getNoOfValues() ; i++)
			if (!Objects.equals(getValueAsString(i, false), thatE.getValueAsString(i, false)))
				return false;
		
		return true;
	}
}
