/*
 * Reads one XML element against a field container and turns its content into values grouped by
 * field name. readValues handles attributes first and then child nodes, checking each data field's
 * XML rendering and passing the text to FieldValue.addToList, which appends to an existing entry
 * or creates a new one. readChildElements selects the child elements that map to container fields.
 * Both methods share the element and container given to the constructor. A rendering mismatch or a
 * value the field rejects raises an exception.
 */
package com.ralvano.support;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses attributes and elements.
 */
public final class ElementParser {

   /** the XML element. */
   private Element element;

   /** the field container. */
   private SlpFieldContainer container;

   /** ctor. */
   public ElementParser(Element element, SlpFieldContainer container) {
      this.element = element;
      this.container = container;
   }

   /** reads the values in attributes and body. */
   public final List<FieldValue> readValues() throws Exception {
      List<FieldValue> values = new ArrayList<>();

      // process attributes
      NamedNodeMap attributes = element.getAttributes();
      // Attribute names lose their prefix before lookup. Attributes with no matching field, or
      // that match a container field, are skipped without error.
      for (int i = 0; i < attributes.getLength(); i++) {
         Node node = attributes.item(i);
         String name = ServerTools.stripPrefix(node.getNodeName());
         SlpField field = container.getField(name);

         if (field != null && field.isDataField()) {
            XmlRendering rendering = ((SlpDataField) field).getXmlRendering();
            if (rendering != XmlRendering.ATTRIBUTE) {
               throw new Exception("XML rendering for field '" + name + "' is expected to be " + XmlRendering.ATTRIBUTE);
            }

            String value = node.getNodeValue();
            // Passing true for the list flag lets FieldValue split the attribute at spaces, so "1
            // 2 3" becomes three items when the field's data type is a list. Attributes never
            // carry nil.
            if (!FieldValue.addToList(values, name, field.getType(), field.isList(), value, true, false)) {
               throw new Exception("Invalid " + field.getType() + " value for field '" + name + "': '" + value + "'");
            }
         }
      }

      // does the container have simple content?
      SlpDataField simple = container.getSimpleContentField();

      // process the children
      NodeList nodes = element.getChildNodes();
      // The name lookup runs for every child node, but its result is only used for element nodes.
      for (int i = 0; i < nodes.getLength(); i++) {

         Node node = nodes.item(i);
         String name = ServerTools.stripPrefix(node.getNodeName());
         SlpField field = container.getField(name);
         short nodeType = node.getNodeType();

         if (nodeType == Node.ELEMENT_NODE) {
            if (field != null && field.isDataField()) {
               SlpDataField dataField = (SlpDataField) field;
               XmlRendering rendering = dataField.getXmlRendering();
               // Any rendering other than ATTRIBUTE is accepted for a child element.
               if (rendering == XmlRendering.ATTRIBUTE) {
                  throw new Exception("XML rendering for field '" + name + "' is expected to be " + XmlRendering.ELEMENT);
               }

               String value = node.getTextContent();
               // Repeated child elements with the same name go into one FieldValue. A repeat of a
               // non-list field throws. A nil element with empty text is stored as a null value.
               if (!FieldValue.addToList(values, name, field.getType(), field.isList(), value, false, hasNilAttribute(node))) {
                  throw new Exception("Invalid " + field.getType() + " value for field '" + name + "': '" + value + "'");
               }
            }
         } else if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {

            // Text and CDATA nodes only count when the container declares a simple content field,
            // so whitespace between child elements is otherwise ignored. Each text node is added
            // on its own, so text split by an element gives two values, and for a non-list field
            // the second one throws.
            if (simple != null) {
               String fieldName = "SimpleContent";
               XmlRendering rendering = simple.getXmlRendering();
               if (rendering != XmlRendering.SIMPLE_TYPE && rendering != XmlRendering.CDATA_SECTION) {
                  throw new Exception("XML rendering for field '" + fieldName + "' is expected to be " + XmlRendering.SIMPLE_TYPE + " or " + XmlRendering.CDATA_SECTION);
               }

               String value = node.getTextContent();
               if (!FieldValue.addToList(values, fieldName, simple.getType(), simple.isList(), value, false, hasNilAttribute(node))) {
                  throw new Exception("Invalid " + simple.getType() + " value for field '" + fieldName + "': '" + value + "'");
               }
            }
         }
      }

      return values;
   }

   /** determines if a node has a nil attribute which is true. */
   public static boolean hasNilAttribute(Node node) {
      NamedNodeMap attributes = node.getAttributes();
      // only elements have attributes
      if (attributes == null) {
         return false;
      }
      for (int i = 0; i < attributes.getLength(); i++) {
         Node node1 = attributes.item(i);
         String name = ServerTools.stripPrefix(node1.getNodeName());
         // The prefix is stripped, so nil under any namespace prefix matches, and "TRUE" counts
         // the same as "true".
         if (name.equals("nil") && node1.getNodeValue().equalsIgnoreCase("true")) {
            return true;
         }
      }
      return false;
   }

   /** reads the child elements. */
   public final List<Element> readChildElements() throws Exception {
      List<Element> values = new ArrayList<>();
      NodeList nodes = element.getChildNodes();

      for (int i = 0; i < nodes.getLength(); i++) {
         Node node = nodes.item(i);
         // Only element children whose field is a container field are returned, in document order;
         // data fields and unknown names are dropped.
         if (node.getNodeType() == Node.ELEMENT_NODE) {
            String name = ServerTools.stripPrefix(node.getNodeName());
            SlpField field = container.getField(name);
            if (field != null && field.isContainerField()) {
               values.add((Element) node);
            }
         }
      }

      return values;
   }
}
