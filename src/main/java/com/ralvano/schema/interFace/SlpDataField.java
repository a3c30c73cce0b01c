/*
 * Extends DataField with handling for hidden text defaults, run-time element creation and XSD type
 * naming. For hidden fields, setDefaultValue passes each string through hide before the superclass
 * stores it, and getDefaultValue passes each stored string through unhide before returning it.
 * createRunElement builds a field's run-time value from the first available source: a configured
 * constant, then the default value, then a placeholder for the type.
 */
package com.ralvano.schema.interFace;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schemagen.interFace.DataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.StringObfuscator;

import java.util.List;

public class SlpDataField extends DataField {
  @Override
  public SlpElement getDefaultValue() {
    SlpElement defaultValue = super.getDefaultValue();
    // Only hidden fields are rewritten, and their default must be an SlpText, or the cast throws
    // ClassCastException.
    if ((defaultValue != null) && isHidden()) {
      // The values are rewritten on text.copy(), and that result is returned instead of the
      // element held by the superclass.
      SlpText text = ((SlpText) defaultValue).copy();
      List values = text.getValues();
      for (int i = 0; i < values.size(); i++)
        values.set(i, StringObfuscator.unhide((String) values.get(i)));
      return text;
    }
    
    return defaultValue;
  }

  @Override
  public void setDefaultValue(SlpElement defaultValue) {
    // Runs before super.setDefaultValue, so for a hidden field the stored strings are the hide
    // results, not the values passed in.
    if ((defaultValue != null) && isHidden()) {
      SlpText text = ((SlpText) defaultValue).copy();
      List values = text.getValues();
      for (int i = 0; i < values.size(); i++)
        values.set(i, StringObfuscator.hide((String) values.get(i)));
      defaultValue = text;
    }
    
    super.setDefaultValue(defaultValue);
  }

  public static SlpDataField create(FieldType type, boolean list) {
    SlpDataField dataField = new SlpDataField();
    dataField.setType(type);
    // A non-list field gets null for the list flag rather than false.
    dataField.setList(list ? true : null);
    return dataField;
  }
  
  public final RunNonListElement<?> createRunElement() {
    // A constant id takes precedence over any default value, and the constant is looked up by that
    // id in the global config.
    Long constId = getConstId();
    if (constId != null) {
      SlpConstant constant = Slurp.getInstance().getConfig().findConstantById(constId.longValue());
      return (RunNonListElement<?>) constant.getValue().toRunDataElement(false);
    }
    
    SlpElement defaultValue = getDefaultValue();
    if (defaultValue != null) 
      return (RunNonListElement<?>) defaultValue.toRunDataElement(false);
    
    // With neither a constant nor a default, a new non-list element gets one placeholder value for
    // its type, for example INTEGER gets one value parsed from "0".
    RunNonListElement<?> runElement = (RunNonListElement<?>) RunElement.newElement(getType(), false);
    switch (getType()) {
      case TEXT:
        runElement.addValueFromString("");
        break;
        
      case INTEGER:
        runElement.addValueFromString("0");
        break;
        
      case DECIMAL:
        runElement.addValueFromString("0.0");
        break;
        
      case DATE_TIME:
        runElement.addValueFromString("2021-01-01T00:00:00");
        break;
        
      case BOOLEAN:
        runElement.addValueFromString("false");
        break;
        
      case BINARY:
        runElement.addValueFromString("");
        break;
        
      default:
        SlurpUtils.fatal("Invalid type");
    }
    
    return runElement;
  }

  /**
   * Maps each FieldType to the matching XML Schema built-in type name, for example INTEGER to long
   * and BINARY to base64Binary.
   */
  public final String getXsdTypeName() {
    switch (getType()) {
      case TEXT:
        return "string";
        
      case INTEGER:
        return "long";
        
      case DECIMAL:
        return "decimal";
        
      case DATE_TIME:
        return "dateTime";
        
      case BOOLEAN:
        return "boolean";
        
      case BINARY:
        return "base64Binary";
        
      // Any other type goes to SlurpUtils.fatal, and null is returned only if that call returns.
      default:
        SlurpUtils.fatal("Invalid type");
        return null;
    }
  }
}
