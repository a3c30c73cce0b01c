package com.ralvano.flow.editor;

/**
 * An input slot of a function node.
 */
interface ParamSlot {
	/**
	 * @return Index into the mapping's inputs
	 */
	int getIndex();
}
