/*
 * Text field value kept as a list of strings that may hold nulls. Entries can be read back with
 * masking, and the whole value can be deep-copied through copy, which clone also uses.
 */
package com.ralvano.schema.data;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.data.Text;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.List;

public class SlpText extends Text {

	@Override
	public FieldType getType() {
		return FieldType.TEXT;
	}

    public SlpText() {     	
    }
    
    public SlpText(String value) {
        getValues().add(value); 
    }

    @Override
    public int getNoOfValues() {
    	return getValues().size();
	}

	@Override
	public String getValueAsString(int index, boolean mask) {
        List<String> values = getValues();
        
        // An index at or past the end is reported through SlurpUtils.fatal.
        if (index >= values.size())
        	SlurpUtils.fatal("Invalid index"); 
        
       	String value = values.get(index);
        if ( value == null)
        	return null;
        // Masking replaces each character with '*', so "abc" becomes "***". Null entries stay
        // null.
        if ( mask)
            return value.replaceAll(".", "*");
        return value;
	}

	@Override
	public boolean addValueFromString(String inString) {		
		// Any string, including null, is accepted, so this always returns true.
		getValues().add(inString);
		return true;
	}
	
	/**
	 * Builds a fresh SlpText with a new String per entry, keeping null entries as null and the
	 * original order.
	 */
	public final SlpText copy() {
		SlpText text = new SlpText();
		for (int i=0; i<values.size(); i++)
			text.getValues().add(values.get(i) == null ? null : new String(values.get(i)));
		return text;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

}
