/*
 * Holds a named pair of input and output field containers with an optional namespace; toString
 * yields only the name.
 */
package com.ralvano.importer2;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.interFace.SlpFieldContainer;

public final class FieldContainerPair {
	private String name;
	private String namespace;
	private SlpFieldContainer input;
	private SlpFieldContainer output;

	public FieldContainerPair(String name, String namespace, SlpFieldContainer input, SlpFieldContainer output) {
		this.name = name;
		// A namespace that SlurpUtils.isNotEmpty rejects is stored as null, so getNamespace
		// returns either null or an accepted value.
		this.namespace = SlurpUtils.isNotEmpty(namespace) ? namespace : null;
		this.input = input;
		this.output = output;
	}

	public final String getName() {
		return this.name;
	}

	public final String getNamespace() {
		return this.namespace;
	}

	public final SlpFieldContainer getInput() {
		return this.input;
	}

	public final SlpFieldContainer getOutput() {
		return this.output;
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
