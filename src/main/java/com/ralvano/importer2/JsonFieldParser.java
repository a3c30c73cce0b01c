package com.ralvano.importer2;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Infers the fields of a JSON operation from a sample document.  The top-level value must be an
// object; its members become the fields.  The members of every element of an array are merged,
// a member being required only when it is present (and not null) in every element.

public final class JsonFieldParser {

	public JsonFieldParser() {
		}

	public final SlpFieldContainer parse(String sampleJson) throws Exception {
		JsonNode root;

		try {
			root = new ObjectMapper().readTree(sampleJson);
			}
		catch (JsonProcessingException e) {
			throw new Exception("Invalid JSON: " + e.getOriginalMessage());
			}

		if (root == null || !root.isObject())
			throw new Exception("The JSON sample must be an object");

		SlpFieldContainer container = SlpFieldContainer.newInstance();
		addMembers(container, List.of(root));
		return container;
		}

	// Adds one field per member name found in any of the objects, in order of first appearance.

	private static void addMembers(SlpFieldContainer container, List<JsonNode> objects) {
		Map<String, List<JsonNode>> members = new LinkedHashMap<>();

		for (JsonNode object : objects)
			for (Iterator<Map.Entry<String, JsonNode>> it = object.fields() ; it.hasNext() ; ) {
				Map.Entry<String, JsonNode> member = it.next();
				members.computeIfAbsent(member.getKey(), k -> new ArrayList<>()).add(member.getValue());
				}

		for (Map.Entry<String, List<JsonNode>> member : members.entrySet())
			container.getFields().add(toField(member.getKey(), member.getValue(), objects.size()));
		}

	// Builds the field for all values seen under one name; instances is the number of objects
	// that could have held it.

	private static SlpField toField(String name, List<JsonNode> values, int instances) {
		List<JsonNode> present = new ArrayList<>();
		boolean list = false;

		for (JsonNode value : values)
			if (value.isArray()) {
				list = true;
				flatten(value, present);
				}
			else if (!value.isNull())
				present.add(value);

		// An array member is required when present in every object; an empty array adds nothing.
		boolean required = !list && present.size() == instances || list && values.stream().filter(v -> !v.isNull()).count() == instances;

		boolean objects = !present.isEmpty();
		for (JsonNode value : present)
			objects &= value.isObject();

		if (objects) {
			SlpFieldContainer container = SlpFieldContainer.newInstance(name, required, list);
			addMembers(container, present);
			return container;
			}

		return SlpField.newInstance(name, inferType(present), required, list);
		}

	private static void flatten(JsonNode array, List<JsonNode> into) {
		for (JsonNode element : array)
			if (element.isArray())
				flatten(element, into);
			else if (!element.isNull())
				into.add(element);
		}

	private static FieldType inferType(List<JsonNode> values) {
		boolean integer = true, number = true, bool = true, dateTime = true;

		for (JsonNode value : values) {
			integer &= value.isIntegralNumber();
			number &= value.isNumber();
			bool &= value.isBoolean();
			dateTime &= value.isTextual() && SlurpUtils.parseDateTimeOrNull(value.asText()) != null;
			}

		if (values.isEmpty())
			return FieldType.TEXT;
		if (integer)
			return FieldType.INTEGER;
		if (number)
			return FieldType.DECIMAL;
		if (bool)
			return FieldType.BOOLEAN;
		if (dateTime)
			return FieldType.DATE_TIME;
		return FieldType.TEXT;
		}
	}
