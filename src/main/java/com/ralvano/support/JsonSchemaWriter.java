/*
 * Builds JSON Schema text for a container by appending strings, then parses it with Jackson and
 * writes it back pretty-printed. writeContainer writes an object type with one property per field
 * plus a required list. writeField maps each field type to a JSON type and calls back into
 * writeContainer for nested containers, so nesting recurses to any depth.
 */
package com.ralvano.support;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.ArrayList;
import java.util.List;

/***
 * Generates a JSON Schema based on a SLP container.
 */
public final class JsonSchemaWriter {

   /** produces some very pretty JSON schema source. */
   public final String toJsonSchema(SlpFieldContainer container) throws Exception {
      StringBuilder sb = new StringBuilder();

      /** headers. */
      sb.append("{\"$id\":\"https://schemas.example/io.json\"");
      sb.append(",\"$schema\":\"https://json-schema.org/draft/2020-12/schema\"");
      // The trailing comma is needed because writeContainer starts directly with the "type" member
      // instead of its own separator.
      sb.append(",\"$title\":\"Container Fields\",");

      /** write the fields. */
      this.writeContainer(sb, container);

      sb.append("}");

      /** pretty print the result. */
      String s = sb.toString();
      // The parse also checks the hand-built text; readTree throws if it is not well-formed JSON.
      JsonNode node = new ObjectMapper().readTree(s);
      String prettyString = node.toPrettyString();

      return prettyString;
   }

   /** writes a container. */
   private void writeContainer(StringBuilder sb, SlpFieldContainer container) {

      /** container header. */
      sb.append("\"type\":\"object\",\"properties\":{");

      /** write the elements. */
      for (int i = 0; i < container.getFields().size(); i++) {

         /** separators. */
         SlpField slpField = container.getFields().get(i);
         // Puts a comma before every property except the first.
         if (i != 0) {
            sb.append(',');
         }

         /** write the element. */
         if (slpField.isList()) {
            /** element array. */
            sb.append("\"" + slpField.getName() + "\":{\"type\":\"array\",\"items\":{");
            // For a list, the item type goes inside "items". For example, an INTEGER list named n
            // gives "n":{"type":"array","items":{"type":"integer"}}.
            this.writeField(sb, slpField);
            sb.append("}}");

         } else {
            /** single field. */
            sb.append("\"" + slpField.getName() + "\":{");
            this.writeField(sb, slpField);
            sb.append("}");

         }
      }

      /** container closer. */
      sb.append("}");

      // Required fields are collected in a second pass. "required" is written only when there is
      // at least one, so no empty array appears.
      List<SlpField> requiredFields = new ArrayList<>();

      for (SlpField slpField: container.getFields()) {
         if (slpField.isRequired()) {
            requiredFields.add(slpField);
         }
      }

      /** required elements. */
      if (requiredFields.size() > 0) {
         /** header. */
         sb.append(",\"required\":[");

         /** elements. */
         for (int i = 0; i < requiredFields.size(); i++) {
            SlpField element = requiredFields.get(i);

            /** separator. */
            if (i != 0) {
               sb.append(',');
            }

            /** element name. */
            sb.append("\"" + element.getName() + "\"");
         }

         /** closer. */
         sb.append(']');
      }
   }

   /** writes a field - the easy ones. */
   private void writeField(StringBuilder sb, SlpField field) {
      // ANY and any unlisted type write nothing, which leaves an empty schema {} that accepts any
      // value.
      switch (field.getType()) {
         case DECIMAL: {
            sb.append("\"type\":\"number\"");
            return;
         }

         case INTEGER: {
            sb.append("\"type\":\"integer\"");
            return;
         }

         case BOOLEAN:
            sb.append("\"type\":\"boolean\"");
            return;

         case TEXT:
         case DATE_TIME:
         case BINARY: {
            sb.append("\"type\":\"string\"");
            return;
         }

         case CONTAINER:
            // Assumes every CONTAINER field is also a SlpFieldContainer. Its object schema is
            // written inline in place of the field.
            this.writeContainer(sb, (SlpFieldContainer)field);
            return;

         case ANY:
         default:
      }
   }
}
