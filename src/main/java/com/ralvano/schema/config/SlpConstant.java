package com.ralvano.schema.config;

import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.config.Constant;

import java.util.Comparator;

public class SlpConstant extends Constant
{
	/**
	 * A null list flag on the field accepts both single and list constants; an any-type field
	 * skips the type check.
	 */
	public final boolean matchesField(SlpTargetDataField tdf)
	{
		if (!tdf.isAnyType() && getType() != tdf.getType())
			return false;
		if (tdf.getList() != null && !tdf.getList().equals(isList()))
			return false;
		return true;
	}
	
	public final RunElement toRunElement()
	{
		return (getValue().toRunDataElement(isList()));
	}
	
	public String toString()
	{
		return(getName() + "=" + getValue().getValuesSummary(isList(), false));
	}

	/**
	 * Class to be used by Collections.sort().
	 * Compares two constants by type followed by name (ignoring case).
	 */
	public static class ConstComparator implements Comparator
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
}
