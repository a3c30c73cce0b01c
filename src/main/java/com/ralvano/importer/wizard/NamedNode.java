/*
 * Pairs a JSON property name with its object value so nested API-description objects can be walked
 * by key. Static helpers read one text or object property from an ObjectNode. getChildren keeps
 * only object-valued properties, which is how OperationParser lists server variables and response
 * codes.
 */
package com.ralvano.importer.wizard;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NamedNode {

    String key;
    ObjectNode node;

    public NamedNode(String key, ObjectNode node) {
        this.key = key;
        this.node = node;
    }

    /**
     * The key alone is the display text, so lists of these nodes show property names.
     */
    public String toString() {
        return key;
    }

    public static String getText(ObjectNode on, String key) {

        JsonNode jn = on.path(key);
        if (jn == null) {
            return null;
        } else {
            return jn.asText();
        }
    }

    /**
     * Returns the property only when it is a JSON object; a missing key or any other node type
     * gives null.
     */
    public static ObjectNode getObject(ObjectNode on, String key) {

        JsonNode jn = on.path(key);
        if (jn != null && jn.getNodeType() == JsonNodeType.OBJECT) {
            return (ObjectNode) jn;
        } else {
            return null;
        }
    }

    /**
     * Order follows the object's field iteration; arrays, strings and other non-object values are
     * skipped, so a node with no object-valued properties gives an empty list.
     */
    public static List<NamedNode> getChildren(ObjectNode on) {

        List<NamedNode> list = new ArrayList<>();

        Iterator<Map.Entry<String, JsonNode>> iterProps = on.fields();
        while (iterProps.hasNext()) {

            Map.Entry<String, JsonNode> entry = iterProps.next();

            JsonNode propNode = entry.getValue();
            if (propNode.getNodeType() == JsonNodeType.OBJECT) {

                NamedNode nn = new NamedNode(entry.getKey(), (ObjectNode) propNode);
                list.add(nn);
            }
        }
        return list;
    }
}
