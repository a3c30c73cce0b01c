/*
 * Answers whether a field's value may be changed from one field type to another, using a fixed
 * table of allowed (from, to) type pairs filled once when the class loads. canConvertField checks
 * that the field is a data field marked as convertable, then defers to canConvertType, which only
 * tests whether the pair's key is present in the table.
 */
package com.ralvano.runtime.service;

import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.HashMap;
import java.util.Map;

public final class FieldTypeConverter
{
    // Supported (from, to) type conversions, keyed by toPairKey
    private static Map<Integer, Boolean> conversionTable = new HashMap<Integer, Boolean>();

    /**
     * Runs once at class load, so the table is full before any lookup; same-type pairs are never
     * added and therefore report false.
     */
    static
    {
        // From TEXT
        conversionTable.put(toPairKey(FieldType.TEXT, FieldType.INTEGER), true);
        conversionTable.put(toPairKey(FieldType.TEXT, FieldType.DECIMAL), true);
        conversionTable.put(toPairKey(FieldType.TEXT, FieldType.DATE_TIME), true);
        conversionTable.put(toPairKey(FieldType.TEXT, FieldType.BOOLEAN), true);
        // BINARY is reachable only from TEXT, and converts back only to TEXT.
        conversionTable.put(toPairKey(FieldType.TEXT, FieldType.BINARY), true);
        // From INTEGER
        conversionTable.put(toPairKey(FieldType.INTEGER, FieldType.TEXT), true);
        conversionTable.put(toPairKey(FieldType.INTEGER, FieldType.DECIMAL), true);
        conversionTable.put(toPairKey(FieldType.INTEGER, FieldType.DATE_TIME), true);
        conversionTable.put(toPairKey(FieldType.INTEGER, FieldType.BOOLEAN), true);
        // From DECIMAL
        conversionTable.put(toPairKey(FieldType.DECIMAL, FieldType.TEXT), true);
        conversionTable.put(toPairKey(FieldType.DECIMAL, FieldType.INTEGER), true);
        conversionTable.put(toPairKey(FieldType.DECIMAL, FieldType.DATE_TIME), true);
        conversionTable.put(toPairKey(FieldType.DECIMAL, FieldType.BOOLEAN), true);
        // From DATE_TIME
        conversionTable.put(toPairKey(FieldType.DATE_TIME, FieldType.TEXT), true);
        conversionTable.put(toPairKey(FieldType.DATE_TIME, FieldType.INTEGER), true);
        conversionTable.put(toPairKey(FieldType.DATE_TIME, FieldType.DECIMAL), true);
        // From BOOLEAN
        conversionTable.put(toPairKey(FieldType.BOOLEAN, FieldType.TEXT), true);
        conversionTable.put(toPairKey(FieldType.BOOLEAN, FieldType.INTEGER), true);
        conversionTable.put(toPairKey(FieldType.BOOLEAN, FieldType.DECIMAL), true);
        // From BINARY
        conversionTable.put(toPairKey(FieldType.BINARY, FieldType.TEXT), true);
    }

    public static boolean canConvertField(SlpField field, FieldType toType)
    {
        // Short-circuit order matters: the cast to SlpDataField is reached only after isDataField
        // returns true.
        return field.isDataField() && ((SlpDataField) field).isTypeConvertable() && canConvertType(field.getType(), toType);
    }

    public static boolean canConvertType(FieldType fromType, FieldType toType)
    {
        // Only key presence counts; every stored value is true.
        return conversionTable.containsKey(toPairKey(fromType, toType));
    }

    private static Integer toPairKey(FieldType fromType, FieldType toType)
    {
        // For example, ordinals 2 and 5 give key 25; keys stay distinct only while each ordinal is
        // below 10.
        return fromType.ordinal() * 10 + toType.ordinal();
    }

}
