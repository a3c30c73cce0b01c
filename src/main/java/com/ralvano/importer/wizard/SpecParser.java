/*
 * Turns a specification text into an OperationParser. The text is loaded and read as JSON or YAML
 * into a tree; the user then picks a path, method and server in a modal PathMethodDialog, and an
 * OperationParser is built and run over the tree with that choice.
 */
package com.ralvano.importer.wizard;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.ralvano.support.ContentLoader;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.RsOperation;

public final class SpecParser {
	private RsOperation operation;
	private String specText;

	public SpecParser(RsOperation operation, String specText) {
		this.operation = operation;
		this.specText = specText;
	}

	public final OperationParser parse() throws Exception {
		String content;
		ObjectMapper objectMapper;
		// JSON when the text starts with a brace, YAML otherwise
		if ((content = ContentLoader.load(this.specText).getContent()).trim().startsWith("{")) {
			objectMapper = new ObjectMapper(new JsonFactory());
		} else {
			objectMapper = new ObjectMapper(new YAMLFactory());
		}
		// Lenient reading, so specs with comments, unquoted names, leading zeros, trailing commas
		// or missing values still parse.
		objectMapper.enable(JsonParser.Feature.ALLOW_COMMENTS);
		objectMapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES);
		objectMapper.enable(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS);
		objectMapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
		objectMapper.enable(JsonParser.Feature.ALLOW_TRAILING_COMMA);
		objectMapper.enable(JsonParser.Feature.ALLOW_MISSING_VALUES);
		JsonNode tree;
		// Only an object root is accepted, so an array or scalar document is rejected here.
		if ((tree = objectMapper.readTree(content)).getNodeType() != JsonNodeType.OBJECT) {
			throw new Exception("Specification must be a JSON object");
		}
		SlpFieldContainer input;
		PathMethodDialog pathMethodDialog;
		NamedNode result;
		// The dialog's defaults come from the operation input's Path, Method and Server values,
		// and the dialog constructor blocks until the dialog is closed.
		if ((result = (pathMethodDialog = new PathMethodDialog(tree, this.operation,
				(input = this.operation.getInput()).getDefaultTextValue("Path"),
				input.getDefaultTextValue("Method"), input.getDefaultTextValue("Server"))).getResult()) == null) {
			// Null means cancelled or incomplete, and nothing is parsed.
			return null;
		}
		OperationParser operationParser;
		(operationParser = new OperationParser((ObjectNode) tree, result, pathMethodDialog.getSelectedMethod(),
				pathMethodDialog.getSelectedServer())).parse();
		return operationParser;
	}
}
