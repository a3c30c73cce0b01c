/*
 * Fourteen categories, each with a display label set once by the constructor and read back through
 * getLabel.
 */
package com.ralvano.function;

public enum DataType {
    TEXT("Text"),
    INTEGER("Integer"),
    DECIMAL("Decimal"),
    DATETIME("Date/time"),
    BOOLEAN("Boolean"),
    BINARY("Binary"),
    EVALUATE("Evaluate"),
    LIST("List"),
    FILE("File"),
    CONVERSION("Conversion"),
    TRANSLATOR("Translator"),
    ESCAPE("Escape"),
    CRYPTO("Crypto"),
    OTHER("Other");

    /**
     * Assigned only in the constructor, and there is no setter.
     */
    private String label;

    DataType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
