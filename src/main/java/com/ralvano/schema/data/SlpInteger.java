/*
 * Integer field value kept as a list of longs that may hold null entries, converted to and from
 * strings one entry at a time.
 */
package com.ralvano.schema.data;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.data.Int;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.List;

public class SlpInteger extends Int {
    @Override
    public FieldType getType() {
		return FieldType.INTEGER;
	}
    
    public SlpInteger() {     	
    }
    
    public SlpInteger(long value) {
        getValues().add(value); 
    }

    @Override
    public int getNoOfValues() {
    	return getValues().size();
	}

	@Override
	public String getValueAsString(int index, boolean masked) {
        List<Long> values = getValues();
        
        // An index at or past the end is reported through SlurpUtils.fatal rather than left to the
        // list.
        if (index >= values.size())
        	SlurpUtils.fatal("Invalid index");
        
        Long value = values.get(index);
        // A null entry yields null, and the masked flag plays no part for integers.
        if (value == null)
        	return null;
        return value.toString();
	}

	@Override
	public boolean addValueFromString(String inString) {
		// A null input adds a null entry. Unparseable text such as "12a" adds nothing and returns
		// false.
		if (inString == null)
			getValues().add(null);
		else
			try {
				getValues().add(Long.parseLong(inString));
		 	} catch (NumberFormatException ex) {		
		 		return false;
		 	}
		return true;
	}
}
