package com.ralvano.schema.config;

import java.util.Comparator;

/**
 * Class to be used by Collections.sort().
 * Compares two translators by name (ignoring case).
 */
public class SlpTranslator$TranslatorComparator implements Comparator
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
