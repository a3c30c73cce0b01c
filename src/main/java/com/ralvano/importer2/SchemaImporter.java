package com.ralvano.importer2;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ContentLoader;
import com.ralvano.support.SlurpUtils;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Two jobs share this class.  Statically it turns a JSON schema (a file or URL, or a schema
// inside an OpenAPI document) into fields, the inverse of JsonSchemaWriter.  As an instance it is
// the designer's component clipboard (Slurp.getPalette): copied components are kept as deep
// copies with their bounds relative to the set's top-left corner, and pasted as fresh copies.

public final class SchemaImporter {

	private             List<SlpComponent> items = new ArrayList<>();
	private             boolean     complete;   // layout() ends a copy, the next addNode starts a new one

	public SchemaImporter() {
		}

	// ---------------------------------------------------------------- clipboard

	public final void addNode(ComponentPanel panel) {
		if (complete) {
			items.clear();
			complete = false;
			}

		items.add(SlurpUtils.deepCopy(panel.getComponent()));
		}

	public final void layout() {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;

		for (SlpComponent c : items) {
			minX = Math.min(minX, c.getUiBounds().getX());
			minY = Math.min(minY, c.getUiBounds().getY());
			}

		for (SlpComponent c : items) {
			UiBounds b = c.getUiBounds();
			b.setX(b.getX() - minX);
			b.setY(b.getY() - minY);
			}

		complete = true;
		}

	public final int getItemCount() {
		return items.size();
		}

	// Pastes fresh copies at the given canvas point, with new ids.  Flows between copied
	// components follow the new ids (data flows get new ids of their own, which the service looks
	// them up by); flows to components outside the set are dropped.

	public final void pasteInto(DesignCanvas canvas, Point point) {
		Point grid = Slurp.getInstance().toGridPoint(point.x, point.y);
		SlpComponent[] copies = new SlpComponent[items.size()];
		Map<Long, Long> ids = new HashMap<>();

		for (int i=0 ; i<copies.length ; i++) {
			copies[i] = SlurpUtils.deepCopy(items.get(i));
			long id = SlurpUtils.uniqueTimeMillis();
			ids.put(copies[i].getId(), id);
			copies[i].setId(id);

			UiBounds b = copies[i].getUiBounds();
			b.setX(b.getX() + grid.x);
			b.setY(b.getY() + grid.y);
			}

		for (SlpComponent c : copies)
			for (SlpFlow flow : c.listAllFlows().toArray(new SlpFlow[0])) {
				Long id = ids.get(flow.getToComponentId());
				if (id != null) {
					flow.setToComponentId(id);
					if (flow instanceof SlpDataFlow)
						((SlpDataFlow) flow).setId(SlurpUtils.uniqueTimeMillis());
					}
				else
					c.removeFlow(flow);
				}

		canvas.pasteComponents(copies);
		}

	// ---------------------------------------------------------------- JSON schema

	public static SlpFieldContainer importSchema(String fileOrUrl) throws Exception {
		JsonNode doc = new ObjectMapper().readTree(ContentLoader.load(fileOrUrl).getContent());

		if (doc == null || !doc.isObject())
			throw new Exception("Not a JSON schema: " + fileOrUrl);

		return (SlpFieldContainer) convertNode((ObjectNode) doc, "Container", (ObjectNode) doc);
		}

	// Always returns a container named rootName.  An object schema gives its properties; an
	// array of objects gives a list container; any other schema gives a single field "Value".

	public static SlpField convertNode(ObjectNode rootDoc, String rootName, ObjectNode schema) throws Exception {
		SlpField field = new SchemaImporter().convert(rootDoc, rootName, schema, true, false);

		if (field instanceof SlpFieldContainer)
			return field;

		SlpFieldContainer container = SlpFieldContainer.newInstance(rootName, true, false);
		field.setName("Value");
		container.getFields().add(field);
		return container;
		}

	private             int         depth;      // nesting level, as in SchemaGenerator.enterDepth

	private SlpField convert(ObjectNode rootDoc, String name, JsonNode schema, boolean required, boolean list) throws Exception {
		if (depth++ > 40)
			throw new Exception("Schema contains a recursive reference");

		try {
			ObjectNode s = merge(rootDoc, schema);
			String type = typeOf(s);

			if (type.equals("array")) {
				JsonNode items = s.path("items");
				return convert(rootDoc, name, items.isObject() ? items : new ObjectMapper().createObjectNode(), required, true);
				}

			if (type.equals("object")) {
				SlpFieldContainer container = SlpFieldContainer.newInstance(name, required, list);
				Set<String> requiredNames = new HashSet<>();

				for (JsonNode r : s.path("required"))
					requiredNames.add(r.asText());

				for (Iterator<Map.Entry<String, JsonNode>> it = s.path("properties").fields() ; it.hasNext() ; ) {
					Map.Entry<String, JsonNode> p = it.next();
					container.getFields().add(convert(rootDoc, p.getKey(), p.getValue(), requiredNames.contains(p.getKey()), false));
					}

				return container;
				}

			String format = s.path("format").asText();
			FieldType fieldType;

			if (type.equals("integer"))
				fieldType = FieldType.INTEGER;
			else if (type.equals("number"))
				fieldType = FieldType.DECIMAL;
			else if (type.equals("boolean"))
				fieldType = FieldType.BOOLEAN;
			else if (format.equals("date-time"))
				fieldType = FieldType.DATE_TIME;
			else if (format.equals("byte") || format.equals("binary"))
				fieldType = FieldType.BINARY;
			else
				fieldType = FieldType.TEXT;

			return SlpField.newInstance(name, fieldType, required, list);
			}
		finally {
			depth--;
			}
		}

	// The type named by the schema; the first non-null of a type array; "object" when only
	// properties are given.

	private static String typeOf(ObjectNode s) {
		JsonNode type = s.path("type");

		if (type.isArray()) {
			for (JsonNode t : type)
				if (!t.asText().equals("null"))
					return t.asText();
			return "string";
			}

		if (type.isTextual())
			return type.asText();

		if (s.has("properties"))
			return "object";

		return s.has("items") ? "array" : "string";
		}

	// Resolves $ref and folds allOf (and the first oneOf/anyOf choice) into one schema object.

	private ObjectNode merge(ObjectNode rootDoc, JsonNode schema) throws Exception {
		if (depth > 40)
			throw new Exception("Schema contains a recursive reference");

		ObjectNode s = (ObjectNode) resolve(rootDoc, schema).deepCopy();

		for (String key : new String[] { "allOf", "oneOf", "anyOf" }) {
			JsonNode parts = s.remove(key);
			if (parts == null || !parts.isArray())
				continue;

			for (JsonNode part : parts) {
				depth++;
				ObjectNode p;
				try {
					p = merge(rootDoc, part);
					}
				finally {
					depth--;
					}

				if (p.has("type") && !s.has("type"))
					s.set("type", p.get("type"));
				if (p.has("format") && !s.has("format"))
					s.set("format", p.get("format"));
				if (p.has("items") && !s.has("items"))
					s.set("items", p.get("items"));
				if (p.has("properties"))
					s.withObject("/properties").setAll((ObjectNode) p.get("properties"));
				if (key.equals("allOf") && p.has("required"))
					s.withArray("required").addAll((ArrayNode) p.get("required"));

				if (!key.equals("allOf"))
					break;
				}
			}

		return s;
		}

	private static JsonNode resolve(ObjectNode rootDoc, JsonNode schema) throws Exception {
		for (int i=0 ; schema.has("$ref") ; i++) {
			String ref = schema.get("$ref").asText();

			if (!ref.startsWith("#") || i > 40)
				throw new Exception("Unsupported schema reference: " + ref);

			JsonNode target = rootDoc.at(ref.substring(1));
			if (!target.isObject())
				throw new Exception("Schema reference not found: " + ref);

			schema = target;
			}

		if (!schema.isObject())
			throw new Exception("Invalid schema: " + schema);

		return schema;
		}
	}
