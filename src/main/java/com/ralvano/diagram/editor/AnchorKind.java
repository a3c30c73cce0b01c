package com.ralvano.diagram.editor;

/**
 * Kinds of an anchor.
 */
enum AnchorKind {
	/**
	 * Anchor is not present on component
	 */
	NONE,
	/**
	 * Flow's source.
	 */
	SOURCE,
	/**
	 * Flow's target. 
	 */
	TARGET
}
