package com.ralvano.schema.config;

import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.config.Constant;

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
}
