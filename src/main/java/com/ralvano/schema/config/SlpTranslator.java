package com.ralvano.schema.config;

import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schemagen.config.Translator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Comparator;

/**
 * The definition of a translator for converting values from one data type to 
 * another.
 */
public class SlpTranslator extends Translator
{
	/**
	 * Remove all SlpTranslators with the given ID.
	 */
	public static void removeWithId(List<SlpTranslator> txList, long id)
	{
		// Iterator removal avoids ConcurrentModificationException; every match is removed, and an
		// unmatched id leaves the list unchanged.
		for (Iterator<SlpTranslator> iter = txList.iterator(); iter.hasNext();)
		{
			SlpTranslator tx = iter.next();
			if (tx.getId() == id)
				iter.remove();
		}
	}
	
	/**
	 * Return a short string describing this SlpTranslator.
	 */
	public final String describe()
	{
		return "Tx:" + getName();
	}
	
	/**
	 * The set of conversions as RunDataElements, loaded just-in-time.
	 */
	private transient Map<RunElement,RunElement> conversions;
	
	/**
	 * The set of conversions as RunDataElements, loaded just-in-time.
	 */
	private Map<RunElement,RunElement> getConversions()
	{
		// Built on the first call and then kept; being transient, it is rebuilt after
		// deserialization.
		if (conversions == null)
		{
			conversions = new HashMap<RunElement,RunElement>();
			for (Translator.FromTo fromTo : getFromTo())
			{
				RunElement re1 = RunElement.newElement(getFromType(), false);
				re1.addValueFromString(fromTo.getFrom());
				RunElement re2 = RunElement.newElement(getToType(), false);
				re2.addValueFromString(fromTo.getTo());
				// Lookups rely on RunElement equals and hashCode; a repeated from value keeps the
				// last pair's target.
				conversions.put(re1, re2);
			}
		}
		return conversions;
	}
	
	/**
	 * Apply a translation to an RunElement using the rules defined in this translator. 
	 * Note that the element that is passed is never modified.
	 */
	public final RunElement convert(RunElement fromValue) throws Exception
	{
		// A null input never reaches the map; it maps to the null value only when the translator
		// allows it.
		if (fromValue == null)
		{
			if (isConvertsNull())
			{
				if (nullElement == null)
				{
					nullElement = RunElement.newElement(getToType(), false);
					nullElement.addValueFromString(getNullValue());
				}
				// The same cached instance is returned on every call, so callers share it.
				return nullElement;
			}
			else
				throw new Exception("This translator is not defined to convert a null value");
		}

		RunElement toElement = getConversions().get(fromValue);
		if (toElement == null && isDefaultOutput())
		{
			if (defaultElement == null)
			{
				defaultElement = RunElement.newElement(getToType(), false);
				defaultElement.addValueFromString(getDefaultValue());
			}
			toElement = defaultElement;
		}
		// Null when no pair matches and no default output is defined.
		return toElement;
	}

	/**
	 * Transient conversion of 'null' as a RunDataElement, for the special case
	 * where the value that is being translated is a null.
	 */
	private transient RunElement nullElement;
	
	/**
	 * Transient conversion of 'default' as a RunDataElement.
	 */
	private transient RunElement defaultElement;

	/**
	 * Class to be used by Collections.sort().
	 * Compares two translators by name (ignoring case).
	 */
	public static class TranslatorComparator implements Comparator
	{
		/**
		 * Compares two translators by name (ignoring case).
		 */
		public int compare(Object o1, Object o2)
		{
			SlpTranslator tx1 = (SlpTranslator) o1;
			SlpTranslator tx2 = (SlpTranslator) o2;
			// Case is ignored, so names differing only in case compare equal and keep their input
			// order.
			return tx1.getName().compareToIgnoreCase(tx2.getName());
		}
	}
}
