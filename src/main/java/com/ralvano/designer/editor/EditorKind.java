package com.ralvano.designer.editor;

/**
 * The kinds of editors that can be opened.
 */
public enum EditorKind {
    /**
     * The declaration order sets ordinal(), so inserting a constant shifts every later one.
     */
    Configurator,
    ContainerEditor,
    FromToMappingEditor,
    InputsMappingEditor,
    OutputsMappingEditor,
}
