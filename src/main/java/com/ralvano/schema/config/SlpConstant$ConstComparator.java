package com.ralvano.schema.config;

import java.util.Comparator;

/**
 * Class to be used by Collections.sort().
 * Compares two constants by type followed by name (ignoring case).
 */
public class SlpConstant$ConstComparator implements Comparator
{ 
	/**
	 * Compares two constants by type followed by name (ignoring case).
	 */
	public int compare(Object o1, Object o2)
	{
		SlpConstant const1 = (SlpConstant) o1;
		SlpConstant const2 = (SlpConstant) o2;

		// Order follows the type enum's declaration order, so reordering its constants changes the
		// sort; names only break ties.
		if (const1.getType().ordinal() < const2.getType().ordinal())
			return -1;
		else if (const1.getType().ordinal() > const2.getType().ordinal())
			return 1;
		else
			return const1.getName().compareToIgnoreCase(const2.getName());
	}
}
