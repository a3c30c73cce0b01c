package com.ralvano.support;

import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.List;

/**
 * Holds the name and value of a container field.
 */
public final class FieldValue {

   /** the field name. */
   private String name;

   /** the element. */
   private RunElement element;

   /** whether a text value may hold a space separated list. */
   private boolean list;

   /** ctor. */
   private FieldValue(String name, FieldType type, boolean isList, boolean list) {
      this.name = name;
      // An entry holds every value of one field name. The list flag set by its first occurrence
      // stays for all later values.
      this.element = RunElement.newElement(type, isList);
      this.list = list;
   }

   /** returns the field name. */
   public final String getName() {
      return this.name;
   }

   /** returns the element. */
   public final RunElement getElement() {
      return this.element;
   }

   /** adds a value to the list; returns whether accepted. */
   private boolean addValue(String value) {

      // Splits only attribute text, and only for a list data type. 'a b c' gives three values, and
      // two adjacent spaces give an empty value between them. A null from a nil element goes
      // through unsplit.
      if (this.list && this.element.getDataType().isList() && value != null) {
         // splits a space separated list inside an attribute value
         String[] values = value.split(" ");
         for (String value2 : values) {
            boolean accepted = this.element.addValueFromString(value2);
            if (!accepted) {
               // Stops at the first rejected item; items added before it stay in the element.
               return false;
            }
         }
      } else if (!this.element.addValueFromString(value)) {
         return false;
      }

      return true;
   }

   /** adds a value to a field list. */
   public static boolean addToList(List<FieldValue> values, String name, FieldType type, boolean isList, String value, boolean list, boolean isNil) throws Exception {

      // an empty nil element has no value
      if (isNil && value.length() == 0) {
         // Only an empty nil element becomes null; a nil element with text keeps its text.
         value = null;
      }

      // Entries are matched by name with a linear search.
      for (FieldValue fieldValue: values) {
         if (fieldValue.name.equals(name)) {
            if (!isList) {
               throw new Exception("Multiple values for non-list element '" + name + "'");
            }
            return fieldValue.addValue(value);
         }
      }

      // otherwise create new field value
      FieldValue fieldValue1 = new FieldValue(name, type, isList, list);
      values.add(fieldValue1);
      return fieldValue1.addValue(value);
   }
}
