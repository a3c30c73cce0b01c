/*
 * Turns one operation of an API description, held as Jackson trees, into field specs and read-only
 * field trees. The caller builds it with the document root and three named nodes (info, operation,
 * server), then calls parse. parse fills the public fields: url, title, operationName, server
 * variables, the four parameter lists, body and responses. Request and response content go through
 * buildContentField, which hands each schema to SchemaImporter together with root. The lists are
 * only ever appended to, so calling parse twice duplicates their entries.
 */
package com.ralvano.importer.wizard;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.importer2.SchemaImporter;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OperationParser {
    /**
     * Used only to pass to SchemaImporter.convertNode alongside each content schema.
     */
    private ObjectNode root;

    private NamedNode info;
    private NamedNode operation;
    private NamedNode server;

    public String url;
    public String title;
    public String operationName;
    /**
     * Holds one TEXT spec per object-valued entry under the server's variables, each marked
     * required and given its default text.
     */
    public List<GenericFieldSpec> serverVariables = new ArrayList<>();

    public List<GenericFieldSpec> queryParams = new ArrayList<>();
    public List<GenericFieldSpec> headerParams = new ArrayList<>();
    public List<GenericFieldSpec> pathParams = new ArrayList<>();
    public List<GenericFieldSpec> cookieParams = new ArrayList<>();

    /**
     * Stays null when there is no request body or none of the four handled media types yields a
     * field.
     */
    public SlpField body;
    /**
     * Holds one read-only container per response code that has headers or a recognised body, in
     * the order the codes appear.
     */
    public List<SlpField> responses = new ArrayList<>();

    /**
     * info, operation and server must be non-null, and parse reads info.node and operation.node
     * directly; only server.node may be null.
     */
    public OperationParser(ObjectNode root, NamedNode info, NamedNode operation, NamedNode server) {

        this.root = root;

        this.info = info;
        this.operation = operation;
        this.server = server;
    }

    public final void parse() throws Exception {

        if (server.node == null)
            url = "";
        else
            url = NamedNode.getText(server.node, "url");

        title = info.key;

        NamedNode.getText(info.node, "summary");

        operationName = operation.key;

        // Example: variables {"port":{"default":"8443"}} adds a required TEXT spec named port with
        // default 8443; a non-object variables value adds nothing.
        if (server.node != null) {

            JsonNode jsonVariables = server.node.path("variables");
            if (jsonVariables != null && jsonVariables.getNodeType() == JsonNodeType.OBJECT) {

                for (NamedNode nn : NamedNode.getChildren((ObjectNode) jsonVariables)) {

                    String defaultValue = NamedNode.getText(nn.node, "default");
                    serverVariables.add(new GenericFieldSpec(nn.key, FieldType.TEXT, true, defaultValue));
                }
            }
        }

        // Anything other than an array leaves all four parameter lists empty; non-object entries
        // inside the array are skipped.
        JsonNode jsonNode = operation.node.path("parameters");
        if (jsonNode.getNodeType() == JsonNodeType.ARRAY) {

            ArrayNode jsonParameters = (ArrayNode) jsonNode;
            for (JsonNode jn : jsonParameters) {

                if (jn.getNodeType() == JsonNodeType.OBJECT) {

                    ObjectNode on = (ObjectNode) jn;

                    String name = NamedNode.getText(on, "name");

                    ObjectNode schemaNode = NamedNode.getObject(on, "schema");
                    // The schema type maps case-insensitively: boolean to BOOLEAN, integer to
                    // INTEGER, number to DECIMAL; string, array, any other value or a missing
                    // schema all become TEXT.
                    FieldType type;
                    if (schemaNode != null) {
                        String jsonType = schemaNode.path("type").asText();

                        if (jsonType.equalsIgnoreCase("boolean")) {
                            type = FieldType.BOOLEAN;
                        } else if (jsonType.equalsIgnoreCase("integer")) {
                            type = FieldType.INTEGER;
                        } else if (jsonType.equalsIgnoreCase("number")) {
                            type = FieldType.DECIMAL;
                        } else {
                            type = FieldType.TEXT;
                        }
                    } else {
                        type = FieldType.TEXT;
                    }

                    String in = NamedNode.getText(on, "in");
                    if (in != null && name != null) {

                        boolean required;
                        if (in.equals("path")) {

                            //path parameters are always required
                            required = true;

                        } else {

                            // Only a required value whose text is "true" in any letter case
                            // counts, so true or "TRUE" gives true, while a missing property or
                            // false gives false.
                            JsonNode jsonReq = on.path("required");
                            required = jsonReq != null && jsonReq.asText().toLowerCase().equals("true");
                        }

                        GenericFieldSpec fieldSpec = new GenericFieldSpec(name, type, required, null);

                        // A location other than query, header, path or cookie builds a spec that
                        // is added to no list.
                        if (in.equals("query")) {
                            queryParams.add(fieldSpec);
                        } else if (in.equals("header")) {
                            headerParams.add(fieldSpec);
                        }
                        if (in.equals("path"))
                            pathParams.add(fieldSpec);
                        if (in.equals("cookie"))
                            cookieParams.add(fieldSpec);
                    }
                }
            }
        }

        //request body
        ObjectNode requestBody = NamedNode.getObject(operation.node, "requestBody");
        if (requestBody != null) {
            ObjectNode content = NamedNode.getObject(requestBody, "content");
            if (content != null) {

                // Media types are tried in a fixed order (JSON, XML, plain text, octet-stream),
                // and the first that yields a field wins; a JSON entry without a schema yields
                // null, so content with that plus a text/plain entry becomes TextBody.
                body = buildContentField(content, "application/json", "JsonBody", true);
                if (body == null) {
                    body = buildContentField(content, "application/xml", "XmlBody", true);
                }
                if (body == null) {
                    body = buildContentField(content, "text/plain", "TextBody", false);
                }
                if (body == null) {
                    body = buildContentField(content, "application/octet-stream", "BinaryBody", false);
                }
            }
        }

        //responses
        ObjectNode responses = NamedNode.getObject(operation.node, "responses");
        if (responses != null) {

            for (NamedNode nnResponse : NamedNode.getChildren(responses)) {

                //headers
                List<String> headerNames = new ArrayList<>();

                // Only header names are kept; each one becomes a TEXT field, whatever schema it
                // declares.
                ObjectNode headers = NamedNode.getObject(nnResponse.node, "headers");
                if (headers != null) {
                    Iterator<String> iterHeaders = headers.fieldNames();
                    while (iterHeaders.hasNext()) {

                        headerNames.add(iterHeaders.next());
                    }
                }

                SlpField bodyField = null;
                ObjectNode content = NamedNode.getObject(nnResponse.node, "content");
                if (content != null) {

                    bodyField = buildContentField(content, "application/json", "JsonBody", true);
                    if (bodyField == null) {
                        bodyField = buildContentField(content, "application/xml", "XmlBody", true);
                    }
                    if (bodyField == null) {
                        bodyField = buildContentField(content, "text/plain", "TextBody", false);
                    }
                    if (bodyField == null) {
                        bodyField = buildContentField(content, "application/octet-stream", "BinaryBody", false);
                    }
                }

                // A response with neither headers nor a recognised body, such as one holding only
                // a description, adds nothing.
                if (headerNames.size() == 0 && bodyField == null)
                    continue;

                // Example: key 200 gives a container named Response200, and default in any letter
                // case gives ResponseDefault.
                String code = nnResponse.key;
                if (code.equalsIgnoreCase("default"))
                    code = "Default";

                SlpFieldContainer rootField = SlpFieldContainer.newInstanceRO("Response"+code, false, false);

                if (headerNames.size() != 0) {
                    SlpFieldContainer headerRoot = SlpFieldContainer.newInstanceRO("Headers", false, false);
                    headerRoot.setAdjustDataFields(Boolean.TRUE);
                    for (String name : headerNames) {
                        headerRoot.getFields().add(SlpDataField.newInstance(name, FieldType.TEXT, false, false));
                    }
                    rootField.getFields().add(headerRoot);
                }

                if (bodyField != null) {
                    rootField.getFields().add(bodyField);
                }

                this.responses.add(rootField);
            }
        }
    }

    //returns null when the mime type is missing, or when it has no schema and named is set
    private SlpField buildContentField(ObjectNode content, String mimeType, String rootName, boolean named) throws Exception {

        ObjectNode mimeIndex = NamedNode.getObject(content, mimeType);
        if (mimeIndex != null) {

            SlpField field = null;

            // With a schema, the importer's result is cast to SlpFieldContainer, so convertNode
            // must return a container here; names are sanitised before the root is marked
            // read-only.
            ObjectNode schema = NamedNode.getObject(mimeIndex, "schema");
            if (schema != null) {
                field = SchemaImporter.convertNode(this.root, rootName, schema);

                ((SlpFieldContainer) field).setAdjustAllFields(Boolean.TRUE);
                ((SlpFieldContainer) field).sanitizeNames();
                field.setReadOnly(Boolean.TRUE);

            } else if (named == false) {

                // Without a schema, an unnamed root becomes one read-only leaf: BinaryBody is
                // BINARY and any other name is TEXT.
                if (rootName.equals("BinaryBody")) {
                    field = SlpField.newInstanceRO(rootName, FieldType.BINARY, false, false);
                } else
                    field = SlpField.newInstanceRO(rootName, FieldType.TEXT, false, false);
            }
            return field;
        }
        return null;
    }
}
